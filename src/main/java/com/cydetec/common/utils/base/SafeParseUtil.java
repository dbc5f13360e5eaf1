/*
 * Parses floats leniently, returning a chosen fallback on null or unparsable text.
 */
package com.cydetec.common.utils.base;

/**
 * Number parsing that gives a default instead of throwing on empty or malformed text.
 */
public class SafeParseUtil {

    public static float parseFloat(String value) {
        return parseFloat(value, 0f);
    }

    public static float parseFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Text such as "abc" or "" throws NumberFormatException and yields the default, so
            // parseFloat("") gives 0.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
