/*
 * Writes log lines to the Android console through android.util.Log, as a single instance that the
 * holder class creates on the first instance() call.
 */
package com.ke.live.basic.utils;

import android.util.Log;

/**
 * 输出日志到控制台，适用于不需要收集日志且可以输出到控制台的
 */
class LogOutputAndroidLogImpl implements LogOutputInterface {
    private static class Holder {
        private static final LogOutputAndroidLogImpl logOutput =
                new LogOutputAndroidLogImpl();
    }

    public static LogOutputInterface instance() {
        return Holder.logOutput;
    }

    private LogOutputAndroidLogImpl() {
    }

    /**
     * Levels outside 1 to 3 are dropped with no output.
     */
    @Override
    public void log(int level, String tag, String msg) {
        // 1: info, 2: warn, 3: error
        if (1 == level) {
            Log.i(tag, msg);
        } else if (2 == level) {
            Log.w(tag, msg);
        } else if (3 == level) {
            Log.e(tag, msg);
        }
    }
}
