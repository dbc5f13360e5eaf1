/*
 * Parses text to an int and returns the caller's default on any failure.
 */
package com.ke.live.components.utils;

/**
 * Conversions that fall back to a default instead of throwing.
 */
public final class Safe {
    private Safe() {
    }

    public static final class Cast {
        private Cast() {
        }

        public static int toInt(String value, int defaultValue) {
            if (value == null) {
                return defaultValue;
            }
            try {
                // Surrounding spaces are trimmed, so " 12 " gives 12. Empty, non-numeric or
                // out-of-int-range text gives defaultValue.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }
}
