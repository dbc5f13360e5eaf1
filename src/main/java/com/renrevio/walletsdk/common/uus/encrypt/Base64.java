/*
 * Maps the url-safe characters to standard ones, pads to a multiple of four, and decodes with the
 * MIME decoder, which skips characters outside the alphabet.
 */
package com.renrevio.walletsdk.common.uus.encrypt;

/**
 * Base64 decoding that takes both alphabets (standard and url-safe) with or without padding, as
 * the parts of a JWT come; flags are android.util.Base64's and change nothing here.
 */
public class Base64 {

    public static byte[] decode(String str, int flags) {
        String s = str.trim().replace('-', '+').replace('_', '/');
        while (s.length() % 4 != 0) {
            // For example, a 6-character part gets "==" to reach 8.
            s += "=";
        }
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
