package com.cydetec.common.vr.view.gyroscope;

/**
 * Glide transformation of the VR cover.
 */
public class GlideTransFormation {
}
