/*
 * Runs one Runnable on the main thread's handler that reposts itself until the stop time; start,
 * cancel and the tick share mCancelled and mStopTimeInFuture, and subclasses override the three
 * empty hooks.
 */
package com.cydetec.zhidao.live.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main looper, as android.os.CountDownTimer, that can also be told why it was
 * cancelled: cancel(passive) stops the ticks, marks mCancelled and calls onCanceled(passive) once;
 * cancel() is cancel(false). start() (re)starts from the full duration and ticks at once.
 */
public class CountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopTimeInFuture;
    protected boolean mCancelled = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            // Time left is read from elapsedRealtime, so changes to the wall clock do not shift
            // the end.
            long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            long start = SystemClock.elapsedRealtime();
            onTick(left);
            // onTick may cancel; checking again here stops the repost that would follow.
            if (mCancelled) {
                return;
            }
            long used = SystemClock.elapsedRealtime() - start;
            // Tick time is subtracted to keep the beat: with interval 1000, left 3500 and a 30 ms
            // onTick, the next run is in 970 ms; with left 400 it is 400 minus the time used,
            // landing on the end time.
            long delay = left < mCountdownInterval ? left - used : mCountdownInterval - used;
            // An onTick slower than the interval gives a negative delay; whole intervals are added
            // until it is not, e.g. -250 becomes 750.
            while (delay < 0) {
                delay += mCountdownInterval;
            }
            mHandler.postDelayed(this, delay);
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized CountDownTimer start() {
        mCancelled = false;
        mHandler.removeCallbacks(mTick);
        // A zero or negative duration finishes at once, synchronously, with no tick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
        return this;
    }

    public final synchronized void cancel() {
        cancel(false);
    }

    /** passive: the countdown was ended by the app (a timeout), not by the user. */
    public synchronized void cancel(boolean passive) {
        mHandler.removeCallbacks(mTick);
        // Only the first cancel reports; later ones stay silent until start clears the flag.
        // onFinish leaves the flag unset, so a cancel after finishing still reports.
        if (!mCancelled) {
            mCancelled = true;
            onCanceled(passive);
        }
    }

    public void onTick(long millisUntilFinished) {
    }

    public void onFinish() {
    }

    public void onCanceled(boolean passive) {
    }
}
