/*
 * XORs the UTF-8 bytes of a string with a repeating key and decodes the result as UTF-8; decrypt
 * runs exactly the same steps as encrypt.
 */
package com.hpplay.sdk.source.f;

import android.text.TextUtils;

import java.nio.charset.Charset;

public class XorCipher {

    private static final Charset CHARSET = Charset.forName("utf-8");

    public static String encrypt(String data, String key) {
        // A null or empty key returns data unchanged; this also guarantees the key has at least
        // one byte for xorBytes.
        if (TextUtils.isEmpty(key)) {
            return data;
        }
        byte[] d = data.getBytes(CHARSET);
        byte[] k = key.getBytes(CHARSET);
        return new String(xorBytes(d, k), CHARSET);
    }

    public static String decrypt(String data, String key) {
        return encrypt(data, key);
    }

    /**
     * Overwrites a in place and returns it. Key byte j is applied at positions j, j+bl and so on;
     * for example, 5 data bytes with a 2-byte key use key bytes 0, 1, 0, 1, 0.
     */
    private static byte[] xorBytes(byte[] a, byte[] b) {
        final byte[] out = a;
        final int al = a.length;
        final int bl = b.length;
        int i = 0;

        while (i < al) {
            for (int j = 0; j < bl; ++j) {
                out[i] = (byte) (a[i] ^ b[j]);
                ++i;
                if (i >= al) {
                    return out;
                }
            }
        }
        return out;
    }

}
