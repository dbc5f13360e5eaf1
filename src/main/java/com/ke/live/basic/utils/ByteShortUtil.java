/*
 * Converts a byte array to samples, returning an empty array for null.
 */
package com.ke.live.basic.utils;

/** 16-bit PCM samples from the recorder's bytes (little endian, two bytes a sample; a trailing odd byte is dropped). */
public class ByteShortUtil {

    public static short[] byteArray2ShortArray(byte[] bytes) {
        if (bytes == null) {
            return new short[0];
        }
        short[] out = new short[bytes.length / 2];
        for (int i = 0; i < out.length; i++) {
            // {0x34, 0x12} gives 0x1234, and {0x00, 0xFF} gives -256 because the high byte keeps
            // its sign.
            out[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        return out;
    }
}
