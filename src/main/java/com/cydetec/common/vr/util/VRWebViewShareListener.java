package com.cydetec.common.vr.util;

/**
 * Share texts of the VR pages.
 */
public class VRWebViewShareListener {
}
