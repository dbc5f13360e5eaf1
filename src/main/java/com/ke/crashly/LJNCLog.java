/*
 * Writes the native crash side's lines to the Android log under its own tag; d, i, w and e read
 * the debug flag anew on each call, while release_e always writes, and arguments are applied only
 * when the call passes some.
 */
package com.ke.crashly;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the native crash reporter (tag "NativeCrashly"): messages may carry String.format arguments.
 * d, i and w are written in debug mode only (LJCrashReport.getDebugMode); release_e always.
 */
public final class LJNCLog {
    private static final String TAG = "NativeCrashly";

    private LJNCLog() {
    }

    public static void d(String msg, Object... args) {
        if (LJCrashReport.getDebugMode()) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void i(String msg, Object... args) {
        if (LJCrashReport.getDebugMode()) {
            Log.i(TAG, format(msg, args));
        }
    }

    public static void w(String msg, Object... args) {
        if (LJCrashReport.getDebugMode()) {
            Log.w(TAG, format(msg, args));
        }
    }

    public static void e(String msg, Object... args) {
        if (LJCrashReport.getDebugMode()) {
            Log.e(TAG, format(msg, args));
        }
    }

    public static void release_e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    /**
     * No arguments means no formatting, so a '%' in a plain message is printed as typed; null
     * prints as "null", and when String.format throws on a bad pattern the unformatted message is
     * returned instead.
     */
    private static String format(String msg, Object[] args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(Locale.ROOT, msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
