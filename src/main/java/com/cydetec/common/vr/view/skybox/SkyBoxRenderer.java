package com.cydetec.common.vr.view.skybox;

/**
 * Renders the panorama cube of the native VR view.
 */
public class SkyBoxRenderer {
}
