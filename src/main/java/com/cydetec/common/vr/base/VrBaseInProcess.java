package com.cydetec.common.vr.base;

/**
 * The VR SDK state in the VR page's own process.
 */
public class VrBaseInProcess {
}
