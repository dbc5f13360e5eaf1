/*
 * Static logging switch over android.util.Log. d, i and w print only while enabled, and e always
 * prints. String.valueOf turns a null message into "null" before it reaches Log.
 */
package com.cydetec.slowway;

import android.util.Log;

/**
 * Logging of the upload SDK; off until printEnable(true) (the config's isPrintLog), except
 * errors, which are always logged.
 */
public class DorroNorLog {
    /**
     * volatile, so a printEnable call on one thread is seen by loggers on other threads without
     * locking.
     */
    private static volatile boolean enabled = false;

    public static void printEnable(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
