/*
 * Wraps a click handler so that onClick forwards to onValidClick only when enough time has passed
 * since the last accepted click.
 */
package com.cydetec.zhidao.base.assitant;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a second click arriving within the interval of the last one.
 */
public abstract class DoubleClickInterceptListener implements View.OnClickListener {

    public static final long DEFAULT_INTERVAL = 500L;
    private final long mInterval;
    private long mLastClickTime;

    public DoubleClickInterceptListener() {
        this(DEFAULT_INTERVAL);
    }

    public DoubleClickInterceptListener(long interval) {
        mInterval = interval;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click has been accepted yet. With 500 ms and clicks at 1000 and 1300 ms,
        // the second is dropped. A click at 1600 passes, because dropped clicks leave the stored
        // time at 1000.
        if (mLastClickTime != 0 && now - mLastClickTime < mInterval) {
            return;
        }
        mLastClickTime = now;
        onValidClick(v);
    }

    public abstract void onValidClick(View v);
}
