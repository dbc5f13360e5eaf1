/*
 * Null-tolerant helpers for CharSequence: null counts as empty and has length 0, so callers need
 * no null check first.
 */
package com.ke.trafficstats.util;

public final class LJTSStringUtils {
    private LJTSStringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** The length, 0 for null. */
    public static int length(CharSequence s) {
        return s == null ? 0 : s.length();
    }
}
