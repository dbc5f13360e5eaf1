/*
 * Thin wrapper over android.util.Log for the analytics code. d, i and w are gated by LOG, while e
 * and release_w always write. All of them share the same formatting and throwable extraction.
 */
package com.cydetec.common.dig.analytics.utils;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the analytics SDK. Messages may carry String.format arguments; a Throwable given as the
 * last argument is logged with its stack trace. LOG switches the verbose logging on.
 */
public final class LJAnalyticsLog {
    /**
     * Public, static and mutable; it is false by default, and setting it to true lets d, i and w
     * through.
     */
    public static boolean LOG = false;

    private LJAnalyticsLog() {
    }

    public static void d(String tag, String msg, Object... args) {
        if (LOG) {
            Log.d(tag, format(msg, args), throwable(args));
        }
    }

    public static void i(String tag, String msg, Object... args) {
        if (LOG) {
            Log.i(tag, format(msg, args), throwable(args));
        }
    }

    public static void w(String tag, String msg, Object... args) {
        if (LOG) {
            Log.w(tag, format(msg, args), throwable(args));
        }
    }

    public static void e(String tag, String msg, Object... args) {
        // Not gated by LOG, so errors reach logcat in every build.
        Log.e(tag, format(msg, args), throwable(args));
    }

    /** Logged in release builds too. */
    public static void release_w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args), throwable(args));
    }

    private static Throwable throwable(Object[] args) {
        // Only the last argument is checked; a Throwable anywhere else is used by String.format as
        // a plain argument. For example, w(tag, "id %s", 5, e) logs "id 5" together with e's stack
        // trace.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }

    private static String format(String msg, Object[] args) {
        // Formatting is skipped when there is nothing to fill in, and a null msg becomes "null"
        // through String.valueOf.
        if (msg == null || args == null || args.length == 0 || !msg.contains("%")) {
            return String.valueOf(msg);
        }
        try {
            // Locale.ROOT keeps number formatting the same whatever the device language is.
            return String.format(Locale.ROOT, msg, args);
        } catch (RuntimeException e) {
            // A bad pattern or mismatched arguments fall back to the raw message, so a format
            // error doesn't make logging throw.
            return msg;
        }
    }
}
