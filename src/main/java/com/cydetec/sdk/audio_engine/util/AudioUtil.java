/*
 * Maps audio sample formats to bits per sample.
 */
package com.cydetec.sdk.audio_engine.util;

import android.media.AudioFormat;

/**
 * Audio format helpers.
 */
public class AudioUtil {

    /** The bits a sample of the format takes: an AudioFormat encoding, or a bit count already (8, 16, 32). */
    public static int mapFormat(int format) {
        // Any value that matches no AudioFormat constant passes through unchanged, so a caller may
        // give either an encoding constant or a bit count.
        switch (format) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 8;
            case AudioFormat.ENCODING_PCM_16BIT:
                return 16;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 32;
            default:
                return format;
        }
    }
}
