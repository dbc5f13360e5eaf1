/*
 * Fallback lists for recorder setup: each array is ordered by preference, with 16-bit before 8-bit
 * and mono before stereo.
 */
package com.cydetec.sdk.audio_engine.constant;

import android.media.AudioFormat;

/**
 * The recording formats the PcmRecorder falls back to, in order, when the device refuses the one asked for.
 */
public class Default {
    public static final int[] formats = {AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT};
    /**
     * 16000 is tried first, matching BKRecorder's default sample rate.
     */
    public static final int[] sampleRates = {16000, 44100, 22050, 11025, 8000};
    public static final int[] channels = {AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO};
}
