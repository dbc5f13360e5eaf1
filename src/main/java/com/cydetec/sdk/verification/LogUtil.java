/*
 * Static logging switch for the verification package: each method writes to android.util.Log only
 * after logEnable(true), using the fixed tag unless a tag is passed. The flag starts false, so
 * nothing is logged by default.
 */
package com.cydetec.sdk.verification;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "VerificationCodeView";

    /**
     * A plain static shared by the whole process; VerificationCodeView.logEnable also sets it.
     */
    private static boolean mLogEnable;

    public static void d(String msg) {
        if (isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug()) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isDebug()) {
            Log.i(TAG, msg);
        }
    }

    public static boolean isDebug() {
        return mLogEnable;
    }

    public static void logEnable(boolean enable) {
        mLogEnable = enable;
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, msg);
        }
    }

}
