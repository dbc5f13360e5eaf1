/*
 * Modes that ScaleManager turns into a transform matrix; FIT_CENTER is also its fallback.
 */
package com.cydetec.common.vr.video.scalable;

/**
 * How a video fills its view.
 */
public enum ScalableType {
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP,
    CENTER_INSIDE
}
