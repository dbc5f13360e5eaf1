/*
 * Routes log lines by level. v and d go straight to android.util.Log, and only while sDebug is
 * true. i, w and e always go to LogOutputInject with a level number and ignore the flag. Messages
 * pass through String.valueOf, so a null message logs as "null".
 */
package com.ke.live.basic.utils;

import android.content.Context;
import android.util.Log;

/**
 * Log entry of the live module. Info, warn and error lines go to the output that LogOutputInject
 * picks (console or collection); verbose and debug lines are written only in a debug build.
 */
public class LogUtil {

    private static boolean sDebug;

    /**
     * The context is not used; only the flag is kept.
     */
    public static void init(Context context, boolean debug) {
        sDebug = debug;
    }

    /** The training module's form (TrainingInitializer): no context needed. */
    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        // The level numbers passed on are 1 from i, 2 from w and 3 from e.
        LogOutputInject.instance().log(1, tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        LogOutputInject.instance().log(2, tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        LogOutputInject.instance().log(3, tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        e(tag, Log.getStackTraceString(t));
    }

    public static void e(String tag, String msg, Throwable t) {
        // The stack trace follows the message on a new line.
        e(tag, msg + "\n" + Log.getStackTraceString(t));
    }
}
