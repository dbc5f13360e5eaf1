/*
 * Every public entry point ends in write, which checks the two switches independently, so a line
 * can go to logcat, to the file, to both or to neither. Both switches are off until set.
 */
package com.cydetec.common.vr.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The VR SDK's log: d() formats its arguments with String.format ("%s ..."), log() writes a
 * plain line. Lines go to logcat when debug logging is on and to the log file (Rogger2) when
 * log-to-file is on.
 */
public final class VrLog {
    public static final String TAG = "VrLog";
    public static final String VIDEO_CACHE = "vr_video_cache";

    private static volatile boolean sIsDebug;
    private static volatile boolean sLtf;

    private VrLog() {
    }

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    /** Log-to-file switch. */
    public static void setLtf(boolean ltf) {
        sLtf = ltf;
    }

    public static void log(String msg) {
        write(msg, null);
    }

    public static void d(String format, Object... args) {
        write(format(format, args), null);
    }

    public static void d(Throwable tr, String format, Object... args) {
        write(format(format, args), tr);
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            // A null format logs the text null instead of throwing.
            return "null";
        }
        // Without args the format is not parsed, so d("100%") logs 100% as it is.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    private static void write(String msg, Throwable tr) {
        if (sIsDebug) {
            if (tr != null) {
                Log.d(TAG, msg, tr);
            } else {
                Log.d(TAG, msg);
            }
        }
        if (sLtf) {
            // The stack trace follows on its own line, so the file gets the same detail that
            // logcat receives; Rogger2 still drops the line when no log directory is set.
            Rogger2.write(tr == null ? msg : msg + "\n" + Log.getStackTraceString(tr));
        }
    }
}
