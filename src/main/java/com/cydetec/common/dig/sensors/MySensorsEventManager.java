/*
 * Runs submitted tasks on one background HandlerThread, which is created together with the lazily
 * made singleton. send() posts each Runnable to that thread's looper, so tasks run one at a time
 * in the order they were posted.
 */
package com.cydetec.common.dig.sensors;

import android.os.Handler;
import android.os.HandlerThread;

public class MySensorsEventManager {

    private static final String TAG = "MySensorsEventManager";
    /**
     * volatile lets the double-checked getInstance() publish a fully built manager to other
     * threads.
     */
    private static volatile MySensorsEventManager sInstance = null;

    private final HandlerThread mHandlerThread;
    private final Handler mHandler;

    private MySensorsEventManager() {
        mHandlerThread = new HandlerThread("my_sensors_event_send_thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    public static MySensorsEventManager getInstance() {
        if (sInstance == null) {
            synchronized (MySensorsEventManager.class) {
                if (sInstance == null) {
                    sInstance = new MySensorsEventManager();
                }
            }
        }
        return sInstance;
    }

    public void send(Runnable runnable) {
        mHandler.post(runnable);
    }

}
