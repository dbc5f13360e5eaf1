/*
 * Sends the traffic statistics' logs to Logcat under one tag. i and w check
 * LJTrafficStats.getDebugMode() on every call, and the release_ variants always log. Every message
 * goes through format, which formats with arguments only when there are any. netLog2File appends
 * one record per line to a file under the app's files directory.
 */
package com.ke.trafficstats.util;

import android.util.Log;

import com.ke.trafficstats.LJTrafficStats;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * Log of the traffic statistics (tag "TrafficStats"): i and w in debug mode only, release_* always;
 * messages may carry String.format arguments. netLog2File appends a network record to
 * "trafficstats/net.log" in the app's files folder (debug mode).
 */
public final class LJTSLog {
    private static final String TAG = "TrafficStats";

    private LJTSLog() {
    }

    /**
     * The debug mode is read on each call, so switching it takes effect on the next message.
     */
    public static void i(String msg, Object... args) {
        if (LJTrafficStats.getDebugMode()) {
            Log.i(TAG, format(msg, args));
        }
    }

    public static void w(String msg, Object... args) {
        if (LJTrafficStats.getDebugMode()) {
            Log.w(TAG, format(msg, args));
        }
    }

    /**
     * Logs whatever the debug mode is, so nothing private should be passed here.
     */
    public static void release_i(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void release_w(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void release_e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    /**
     * Does nothing outside debug mode or before there is an app context.
     */
    public static void netLog2File(String record) {
        if (!LJTrafficStats.getDebugMode() || LJTrafficStats.getAppContext() == null) {
            return;
        }
        File dir = new File(LJTrafficStats.getAppContext().getFilesDir(), "trafficstats");
        // When the folder is missing and cannot be made, the record is dropped silently.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Opened in append mode and closed after each record, so records build up across calls and
        // runs, one per line.
        try (FileWriter writer = new FileWriter(new File(dir, "net.log"), true)) {
            writer.write(record);
            writer.write('\n');
        } catch (IOException e) {
            // A write failure is logged and not thrown, so the caller never sees it.
            Log.w(TAG, "netLog2File", e);
        }
    }

    private static String format(String msg, Object[] args) {
        // With no arguments the message is not formatted, so a literal "%" survives; a null
        // message becomes "null".
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            // Locale.ROOT keeps numbers independent of the device language, so %.2f always uses a
            // dot.
            return String.format(Locale.ROOT, msg, args);
        } catch (RuntimeException e) {
            // A format string that does not fit its arguments raises an IllegalFormatException,
            // which is a RuntimeException, so the raw message is logged instead.
            return msg;
        }
    }
}
