/*
 * Gates all logging behind one static switch, which is off by default. Each message is written
 * under a single shared Android tag, with the caller's tag placed in front of the message text.
 */
package com.cydetec.common.browser.util;

import android.util.Log;

public class LogUtil {

    private static String sTag = "LOG";
    /**
     * Off by default, so nothing is logged until enable(true) is called.
     */
    public static boolean isDebug = false;

    public static void enable(boolean shouldEnable) {
        isDebug = shouldEnable;
    }

    /**
     * Changes the Android tag for all later messages. For example, with the default tag, e("X",
     * "boom") logs "X:boom" under tag "LOG".
     */
    public static void tag(String tag) {
        sTag = tag;
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(sTag, tag + ":" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(sTag, tag + ":" + msg);
        }
    }

    /**
     * The format string is applied only when logging is on. A format that does not fit its
     * arguments throws only in debug mode.
     */
    public static void ef(String tag, String format, Object... msg) {
        if (isDebug) {
            Log.e(sTag, tag + ":" + String.format(format, msg));
        }
    }

    public static void df(String tag, String format, Object... msg) {
        if (isDebug) {
            Log.d(sTag, tag + ":" + String.format(format, msg));
        }
    }

}
