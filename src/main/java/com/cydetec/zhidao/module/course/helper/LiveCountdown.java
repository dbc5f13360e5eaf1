/*
 * Counts a remaining duration down on a background thread once per second and hands formatted text
 * to a callback on the given Handler's thread. start stores the duration, interrupts any earlier
 * thread and launches a new one running run. stop sets the flag, interrupts the thread and clears
 * the callback so already posted updates are ignored. run shows days, hours and minutes while at
 * least a day remains, otherwise hours, minutes and seconds, and posts an empty text when time
 * runs out.
 */
package com.cydetec.zhidao.module.course.helper;

import android.os.Handler;
import android.text.TextUtils;

public class LiveCountdown implements Runnable {

    private long MINUTEMILLIS = 1000 * 60;
    private long HOURMILLIS = 1000 * 60 * 60;
    private long DAYMILLIS = 1000 * 60 * 60 * 24;

    private Handler mHandler;

    private boolean mStop;

    private Thread mThread;

    private long mRemainingMillis;

    private CountdownCallback mCallback;

    //正确日期格式
    private String dateformat;

    public LiveCountdown(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        // The loop ends when stop sets mStop or the remaining time reaches zero or below, so a
        // start time of zero or less posts nothing at all.
        while (!mStop && mRemainingMillis > 0) {
            try {
                // Example: 90,061,000 ms is 1 day, 1 hour, 1 minute, so seconds are dropped;
                // 3,661,000 ms gives 1小时1分1秒.
                if (days() > 0) {
                    dateformat = days() + "天" + hours() + "小时" + minutes() + "分";
                } else {
                    dateformat = hours() + "小时" + minutes() + "分" + seconds() + "秒";
                }

                display(dateformat);
                // The subtraction comes after display, so the first text shows the full starting
                // value.
                mRemainingMillis -= 1000;
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt from start or stop ends the thread without posting the empty text.
                return;
            }

            // Posts the empty text once, after the tick that brings the time to zero or below.
            if (mRemainingMillis <= 0) {
                display("");
            }
        }
    }

    private int days() {
        return Long.valueOf(mRemainingMillis / DAYMILLIS).intValue();
    }

    private int hours() {
        return Long.valueOf(mRemainingMillis % DAYMILLIS / HOURMILLIS).intValue();
    }

    private int minutes() {
        return Long.valueOf(mRemainingMillis % DAYMILLIS % HOURMILLIS / MINUTEMILLIS)
                .intValue();
    }

    private int seconds() {
        return Long.valueOf(mRemainingMillis % DAYMILLIS % HOURMILLIS % MINUTEMILLIS / 1000)
                .intValue();
    }

    public void start(long time, CountdownCallback callback) {
        mStop = false;
        mRemainingMillis = time;
        interruptThread(mThread);
        mThread = new Thread(this);
        mThread.start();
        mCallback = callback;
    }

    public void stop() {
        mStop = true;
        interruptThread(mThread);
        mThread = null;
        mCallback = null;
    }

    private void interruptThread(Thread thread) {
        if (thread != null && (!thread.isInterrupted() || thread.isAlive())) {
            thread.interrupt();
        }
    }

    private void display(final String time) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This check runs on the Handler thread, so updates posted before stop are dropped
                // once the callback is cleared.
                if (mCallback != null)
                    mCallback.onCountdown(TextUtils.isEmpty(time) ? "" : time);
            }
        });
    }

    public interface CountdownCallback {
        void onCountdown(String Countdown);
    }
}
