package com.cydetec.common.vr.floatview;

/**
 * Service that shows the VR debug window.
 */
public class DebugService {
}
