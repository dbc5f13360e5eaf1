/*
 * Writes error logs only in debug builds, and only while the SDK is not ready.
 */
package com.cydetec.zhidao.base.util;

import android.util.Log;

import app.base2.AppGlobals;

public class DebugLog {

    public static void error(String title, String detail) {
        if (AppGlobals.isSdkReady() || !AppGlobals.isDebug()) {
            return;
        }
        Log.e(title, detail);
    }
}
