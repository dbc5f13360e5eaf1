/*
 * Runs every registered DelayedSendEventCallback once after a delay, on one background
 * HandlerThread. Requests are coalesced: while one delay is pending, further delayedSend calls are
 * ignored until the callbacks have run.
 */
package com.cydetec.common.dig;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

public class DelayedSendEventManager {
    /**
     * Registration and iteration both lock this list. Callbacks are never removed, and a callback
     * registered twice runs twice.
     */
    private final List<DelayedSendEventCallback> mCallbacks = new ArrayList<>();
    private final HandlerThread mHandlerThread = new HandlerThread(
            "dig_delayed_send_data_thread");

    private volatile boolean mTickingFlag;

    private final Handler mTimerHandler;

    private static final String TAG = "DelayedSendEventManager";
    private static volatile DelayedSendEventManager sInstance;

    private DelayedSendEventManager() {
        mHandlerThread.start();
        mTimerHandler = new Handler(mHandlerThread.getLooper());
    }

    public static DelayedSendEventManager getInstance() {
        if (sInstance == null) {
            synchronized (DelayedSendEventManager.class) {
                if (sInstance == null) {
                    sInstance = new DelayedSendEventManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置延时操作
     *
     * @param delayTimeMills 毫秒为单位
     */
    public void delayedSend(long delayTimeMills) {
        // Example: delayedSend(5000) at t=0 and then delayedSend(1000) at t=2s. The second call is
        // dropped, and the callbacks fire once at t=5s.
        if (mTickingFlag) {
            return;
        }
        mTickingFlag = true;
        Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    try {
                        // Callbacks run on the handler thread, not the caller's. An exception from
                        // one callback skips the rest for this round. Both paths clear the flag,
                        // so the next delayedSend can schedule again.
                        for (DelayedSendEventCallback callback : mCallbacks) {
                            if (callback != null)
                                callback.onDelayedSendEvent();
                        }
                        mTickingFlag = false;
                    } catch (Throwable e) {
                        mTickingFlag = false;
                    }
                }
            }
        };
        mTimerHandler.postDelayed(timerRunnable, delayTimeMills);
    }

    /**
     * 注册回调
     *
     * @param callback
     */
    public void registerEventCallBack(DelayedSendEventCallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.add(callback);
        }
    }

    interface DelayedSendEventCallback {
        /**
         * 定时回调
         */
        void onDelayedSendEvent();
    }
}
