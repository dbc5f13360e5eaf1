/*
 * Writes log lines under the tag "LJIP", but only while LJIPManager.getDebugMode() returns true,
 * so with debug off every call does nothing. The single-argument methods log the message as given.
 * The varargs overloads drop a null message and format only when arguments are passed. Java
 * chooses the single-argument form for a call with just a string.
 */
package com.cydetec.common.utils.ip;

import android.util.Log;

import java.util.Locale;

public class LJIPLog {
    public static final String TAG = "LJIP";

    public static void d(String message) {
        if (LJIPManager.getDebugMode()) {
            Log.d(TAG, message, null);
        }
    }

    public static void e(String message) {
        if (LJIPManager.getDebugMode()) {
            Log.e(TAG, message, null);
        }
    }

    public static void i(String message) {
        if (LJIPManager.getDebugMode()) {
            Log.i(TAG, message, null);
        }
    }

    public static void w(String message) {
        if (LJIPManager.getDebugMode()) {
            Log.w(TAG, message, null);
        }
    }

    /**
     * A message with format specifiers but no arguments is logged literally. Specifiers that do
     * not fit the arguments make String.format throw to the caller.
     */
    public static void d(String message, Object... args) {
        if (!LJIPManager.getDebugMode()) {
            return;
        }

        if (message == null) {
            return;
        }

        if (args != null && args.length != 0) {
            // Locale.US keeps numbers formatted the same whatever the device's locale.
            message = String.format(Locale.US, message, args);
        }

        Log.d(TAG, message);
    }

    public static void e(String message, Object... args) {
        if (!LJIPManager.getDebugMode()) {
            return;
        }

        if (message == null) {
            return;
        }

        if (args != null && args.length != 0) {
            message = String.format(Locale.US, message, args);
        }

        Log.e(TAG, message);
    }

    public static void i(String message, Object... args) {
        if (!LJIPManager.getDebugMode()) {
            return;
        }

        if (message == null) {
            return;
        }

        if (args != null && args.length != 0) {
            message = String.format(Locale.US, message, args);
        }

        Log.i(TAG, message);
    }

    public static void w(String message, Object... args) {
        if (!LJIPManager.getDebugMode()) {
            return;
        }

        if (message == null) {
            return;
        }

        if (args != null && args.length != 0) {
            message = String.format(Locale.US, message, args);
        }

        Log.w(TAG, message);
    }
}
