/*
 * Fires a callback every ten seconds on the Handler's thread until stopped. start interrupts any
 * earlier thread and runs run on a new one; each loop sleeps 10,000 ms, then posts onMonitor. stop
 * sets the flag, interrupts the sleep so the thread returns, and clears the callback so pending
 * posts do nothing.
 */
package com.cydetec.zhidao.module.course.helper;

import android.os.Handler;

public class LiveMonitor implements Runnable {

    private Handler mHandler;

    private boolean mStop;

    private Thread mThread;

    private LiveMonitorCallback mCallback;

    public LiveMonitor(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        while (!mStop) {
            try {
                // The first callback comes only after a full ten-second wait.
                Thread.sleep(1000 * 10);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onMonitor();
                    }
                }
            });
        }
    }

    public void stop() {
        mStop = true;
        interruptThread(mThread);
        mThread = null;
        mCallback = null;
    }

    public void start(LiveMonitorCallback callback) {
        mStop = false;
        interruptThread(mThread);
        mThread = new Thread(this);
        mThread.start();
        mCallback = callback;
    }

    private void interruptThread(Thread thread) {
        if (thread != null && (!thread.isInterrupted() || thread.isAlive())) {
            thread.interrupt();
        }
    }

    public interface LiveMonitorCallback {
        void onMonitor();
    }
}
