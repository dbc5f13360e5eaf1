/*
 * Detects a percent escape anywhere in the text, and decodes text as UTF-8, returning the input
 * unchanged when decoding fails.
 */
package com.cydetec.common.vr.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

/**
 * Recognizes and undoes url encoding ("%2F"...).
 */
public final class UrlEncoderUtils {
    private static final Pattern ENCODED = Pattern.compile("%[0-9a-fA-F]{2}");

    private UrlEncoderUtils() {
    }

    public static boolean hasUrlEncoded(String text) {
        return text != null && ENCODED.matcher(text).find();
    }

    public static String urlDecode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // URLDecoder also turns '+' into a space, and a malformed escape such as a lone '%'
            // throws IllegalArgumentException.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
