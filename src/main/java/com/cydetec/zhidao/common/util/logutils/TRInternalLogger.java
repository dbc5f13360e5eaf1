/*
 * Implements TRLogger by passing each level straight to the matching android.util.Log call with
 * the same tag and message.
 */
package com.cydetec.zhidao.common.util.logutils;

import android.util.Log;

/**
 * LogUtil's default logger: android.util.Log.
 */
public class TRInternalLogger implements TRLogger {

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
