/*
 * Stored in DisplayImageOptions, whose builder starts with IN_SAMPLE_INT.
 */
package com.renrevio.walletsdk.common.imageloader.core.assist;

/**
 * How a picture is scaled down while decoding: EXACTLY to the target size, IN_SAMPLE_INT by
 * whole-number steps.
 */
public enum ImageScaleType {
    EXACTLY,
    IN_SAMPLE_INT
}
