/*
 * Gate over android.util.Log: each level method compares its priority with one process-wide
 * minimum before writing, and a null message is printed as the text null.
 */
package com.cydetec.common.utils.base;

import android.util.Log;

/**
 * Log wrapper shared by the app's modules: one call per level, written to logcat.
 * The *ForceLog variants log whatever the level setting is.
 */
public class LogUtil {

    /**
     * Starts at VERBOSE, the lowest Log priority, so every level is written until setMinLevel
     * raises it.
     */
    private static int sMinLevel = Log.VERBOSE;

    public static void setMinLevel(int level) {
        sMinLevel = level;
    }

    /**
     * Relies on Log priorities rising from VERBOSE (2) to ERROR (6): with the minimum at Log.WARN,
     * d and i calls are dropped while w and e still print.
     */
    private static boolean enabled(int level) {
        return level >= sMinLevel;
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void v(String tag, String msg) {
        if (enabled(Log.VERBOSE)) Log.v(tag, text(msg));
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (enabled(Log.VERBOSE)) Log.v(tag, text(msg), tr);
    }

    public static void d(String tag, String msg) {
        if (enabled(Log.DEBUG)) Log.d(tag, text(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (enabled(Log.DEBUG)) Log.d(tag, text(msg), tr);
    }

    public static void i(String tag, String msg) {
        if (enabled(Log.INFO)) Log.i(tag, text(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (enabled(Log.INFO)) Log.i(tag, text(msg), tr);
    }

    public static void w(String tag, String msg) {
        if (enabled(Log.WARN)) Log.w(tag, text(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (enabled(Log.WARN)) Log.w(tag, text(msg), tr);
    }

    public static void e(String tag, String msg) {
        if (enabled(Log.ERROR)) Log.e(tag, text(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled(Log.ERROR)) Log.e(tag, text(msg), tr);
    }

    /**
     * Skips the level check, so these lines reach logcat even when setMinLevel has silenced debug
     * or warn output.
     */
    public static void dForceLog(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void wForceLog(String tag, String msg) {
        Log.w(tag, text(msg));
    }
}
