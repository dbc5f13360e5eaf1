package com.cydetec.common.vr;

/**
 * Tracks the VR screens.
 */
public class VrActivityLifecycleCallbacks {
}
