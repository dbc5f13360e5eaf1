/*
 * Starts the monitor's handler thread on the first call and hands out the same Handler afterwards;
 * synchronized so that racing callers cannot start two threads.
 */
package com.ke.crashly.crash.anr.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The thread on which the message monitor samples the main thread (one for the process).
 */
public final class HandlerThreadFactory {
    private static Handler sMonitorThreadHandler;

    private HandlerThreadFactory() {
    }

    public static synchronized Handler getMonitorThreadHandler() {
        if (sMonitorThreadHandler == null) {
            HandlerThread thread = new HandlerThread("crashly-message-monitor");
            thread.start();
            sMonitorThreadHandler = new Handler(thread.getLooper());
        }
        return sMonitorThreadHandler;
    }
}
