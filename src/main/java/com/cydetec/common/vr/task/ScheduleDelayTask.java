/*
 * Runs one Runnable once, after a delay, on a single-thread scheduled executor, and ties that run
 * to lifecycle callbacks. A Builder supplies the delay, unit, task and name. start() creates the
 * executor and schedules the task from a helper thread. If the delay ends while the state is
 * PAUSE, the task is skipped, the state becomes RESTART and the executor is dropped, so a later
 * onResume() calls start() again for a new full delay. The AtomicInteger state is shared by the
 * caller's thread, the helper thread and the executor thread.
 */
package com.cydetec.common.vr.task;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.cydetec.common.vr.client.FakeWebView;
import com.cydetec.common.vr.itf.BaseVrBridgeCallback;
import com.cydetec.common.vr.itf.VrRtcBridgeCallBack;
import com.cydetec.common.vr.log.VrLog;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ScheduleDelayTask implements BaseVrBridgeCallback {

    private static final int STATE_INIT = 0;

    private static final int STATE_START = 1;

    private static final int STATE_RESTART = 2;

    private static final int STATE_PAUSE = 3;

    private static final int STATE_RESUME = 4;

    private static final int STATE_DESTROY = 5;

    private String mTaskName = "ScheduleDelayTask";

    private Runnable mTask;

    /**
     * Delay count in mTimeUnit; start() only proceeds when it is positive, so 0 or -5 is logged
     * and ignored.
     */
    private int mDelay;

    /**
     * When null, start() falls back to milliseconds, so a delay of 3000 with no unit waits three
     * seconds.
     */
    private TimeUnit mTimeUnit;

    /**
     * start() returns early while this is set; it is cleared by onDestory() or by a delay that
     * ends during a pause.
     */
    private ScheduledExecutorService mScheduledExecutorService;

    /**
     * One of the STATE_ constants; atomic because lifecycle methods write it while the executor
     * thread reads and writes it.
     */
    private AtomicInteger mState = new AtomicInteger(STATE_INIT);

    private boolean checkState(int expectState) {
        return mState.get() == expectState;
    }

    /**
     * build() copies the fields without checks, so unset values stay 0 or null, and start() later
     * returns early on a zero delay or a null task.
     */
    public static final class Builder {
        private int mDelay;

        private TimeUnit mTimeUnit;

        private Runnable mTask;

        private String mTaskName;

        private Builder() {
        }

        public ScheduleDelayTask build() {
            return new ScheduleDelayTask(this);
        }

        public Builder setDelay(int delay) {
            mDelay = delay;
            return this;
        }

        public Builder setTimeUnit(TimeUnit timeUnit) {
            mTimeUnit = timeUnit;
            return this;
        }

        public Builder setTask(Runnable task) {
            mTask = task;
            return this;
        }

        public Builder setTaskName(String taskName) {
            mTaskName = taskName;
            return this;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory(Context context) {
        // Acts only when an executor exists; otherwise the state is left unchanged. shutdownNow()
        // drops the pending run, so the task never fires.
        if (mScheduledExecutorService != null) {
            VrLog.log("scheduledExecutorService is shutdownNow ~");
            mScheduledExecutorService.shutdownNow();
            mScheduledExecutorService = null;
            mState.set(STATE_DESTROY);
        }
    }

    @Override
    public void onPause() {
        // Pausing does not cancel the timer; it only makes the task skip itself when the delay
        // ends.
        if (checkState(STATE_START) || checkState(STATE_RESUME)) {
            mState.set(STATE_PAUSE);
            VrLog.log("scheduledExecutorService is onPause ~");
        }

    }

    @Override
    public void onResume() {
        if (checkState(STATE_PAUSE)) {
            // RESUME counts as running, so a later onPause() call pauses the task again.
            mState.set(STATE_RESUME);
            VrLog.log("scheduledExecutorService is onResume ~");
        } else if (checkState(STATE_RESTART)) {
            // RESTART is set only after a paused expiry has cleared the executor, so start() gets
            // past its first check and schedules again.
            VrLog.log("scheduledExecutorService check and restart ~");
            start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean isRepeat) {
    }

    public void start() {

        if (mScheduledExecutorService != null) {
            VrLog.log("already has mScheduledExecutorService is scheduled ~");
            return;
        }
        if (mDelay <= 0) {
            VrLog.log("scheduledExecutorService delay :" + mDelay + " <= 0 ~");
            return;
        }
        mScheduledExecutorService = new ScheduledThreadPoolExecutor(1);
        if (mTask == null) {
            VrLog.log("mTask == null ~");
            return;
        }
        if (mTimeUnit == null) {
            mTimeUnit = TimeUnit.MILLISECONDS;
        }
        VrLog.log("scheduledExecutorService is start ~");

        // A local copy keeps the helper and task threads on this executor even after the field is
        // cleared.
        final ScheduledExecutorService executor = mScheduledExecutorService;
        mState.set(STATE_START);
        // Scheduling runs on a new thread, so start() returns before the task is queued.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The state becomes START before the helper thread runs, so a pause or destroy
                // that arrives before scheduling is kept.
                try {
                    executor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Only PAUSE skips the task; START and RESUME both let it run.
                            if (!checkState(STATE_PAUSE)) {
                                VrLog.log("scheduledExecutorService is running ~");
                                mTask.run();
                            } else {
                                VrLog.log("scheduledExecutorService needs restart ~");
                                mState.set(STATE_RESTART);
                                // Clearing the executor lets the next start() create a new one. The
                                // old single-thread executor is shut down here.
                                mScheduledExecutorService = null;
                                executor.shutdown();
                            }
                        }
                    }, mDelay, mTimeUnit);
                } catch (RejectedExecutionException e) {
                    // Reached when onDestory() shut the executor down before the helper thread
                    // called schedule().
                    VrLog.log("scheduledExecutorService is already shutdown ~");
                }
            }
        }).start();

    }

    private ScheduleDelayTask() {
    }

    /**
     * Each built instance begins in INIT with no executor.
     */
    private ScheduleDelayTask(Builder builder) {
        mDelay = builder.mDelay;
        mTaskName = builder.mTaskName;
        mTask = builder.mTask;
        mTimeUnit = builder.mTimeUnit;
        mScheduledExecutorService = null;
        mState = new AtomicInteger(STATE_INIT);
    }

    @Override
    public boolean doRtcActionUrl(Context context, WebView webView, String action,
                                  String url, VrRtcBridgeCallBack.RequestPermissionsCallback callback) {
        // Every RTC action is declined with false.
        return false;
    }

    @Override
    public boolean doRtcActionUrlInProcess(Context context, FakeWebView webView, String action,
                                           String data, VrRtcBridgeCallBack.RequestPermissionsCallback callback) {
        // In-process actions are declined with false as well.
        return false;
    }


}
