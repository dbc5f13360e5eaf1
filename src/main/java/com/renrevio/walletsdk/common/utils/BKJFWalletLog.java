/*
 * Static log calls that print through android.util.Log, under the "BKJFWallet" tag or a given one,
 * only while isDebug is true; it starts false, so nothing prints until it is set.
 */
package com.renrevio.walletsdk.common.utils;

import android.util.Log;

/**
 * Log output of the wallet SDK; BKJFWalletConfig turns it on and off (isDebug).
 */
public class BKJFWalletLog {
    private static final String TAG = "BKJFWallet";

    public static boolean isDebug = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into "null" rather than passing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
