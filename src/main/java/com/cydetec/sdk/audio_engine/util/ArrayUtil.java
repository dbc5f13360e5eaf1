/*
 * Converts PCM byte buffers to sample arrays.
 */
package com.cydetec.sdk.audio_engine.util;

/**
 * Conversions of PCM buffers.
 */
public class ArrayUtil {

    /** The first length bytes as 16-bit little-endian samples (length / 2 of them). */
    public static short[] bytes2shorts(byte[] bytes, int length) {
        short[] shorts = new short[length / 2];
        for (int i = 0; i < shorts.length; i++) {
            // The low byte is masked to stay unsigned while the high byte keeps its sign: bytes
            // 0xFF, 0x7F give 32767 and 0x00, 0x80 give -32768. An odd last byte is ignored.
            shorts[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        return shorts;
    }
}
