package com.cydetec.common.vr.view;

/**
 * Loading failure view of the VR page.
 */
public class ProgressLayout {
}
