package com.cydetec.common.vr.video;

/**
 * How a video fills its view.
 */
public enum ScalableType {
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP,
    CENTER_INSIDE
}
