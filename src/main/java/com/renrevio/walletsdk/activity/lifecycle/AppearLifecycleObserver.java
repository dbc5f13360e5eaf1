/*
 * Classifies each time an observed owner resumes and reports pauses and app-wide backgrounding to
 * an AppearListener. It keeps timestamps for the owner's create and start and for the whole
 * process coming to the foreground. These timestamps are cleared after every resume, so each
 * resume sees only the events since the previous one. A process-wide observer is registered in
 * onCreate and removed in onDestroy.
 */
package com.renrevio.walletsdk.activity.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * 监听activity前台、后台状态
 */
public class AppearLifecycleObserver implements LifecycleObserver {

    /**
     * Largest gap, in ms, between the owner's start and the process coming to the foreground for a
     * resume to count as a return from the background.
     */
    private static final long MAX_START_FOREGROUND_TIME_INTERVAL_MS = 200;
    private LifecycleObserver mLifecycleObserver;

    /**
     * Millisecond timestamps; -1 means the event has not happened since the last resume, which is
     * why the checks test for values above zero.
     */
    private long onCreateTime;
    private long onStartTime;
    private long onForegroundTime;


    private AppearListener mAppearTypeListener;

    public AppearLifecycleObserver(AppearListener listener) {
        mAppearTypeListener = listener;
        resetTime();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        onCreateTime = System.currentTimeMillis();
        // Watches the whole app (ProcessLifecycleOwner): records when it comes to the foreground
        // and reports BACKGROUND_TYPE when it goes to the background.
        mLifecycleObserver = new LifecycleObserver() {

            /**
             * 处理应用进入后台事件的方法
             */
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onAppBackgrounded() {
                mAppearTypeListener.disAppear(AppearListener.BACKGROUND_TYPE);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onAppForegrounded() {
                onForegroundTime = System.currentTimeMillis();
            }
        };
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mLifecycleObserver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The null check makes a second destroy a no-op.
        if (mLifecycleObserver != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(mLifecycleObserver);
            mLifecycleObserver = null;
        }
    }

    private void resetTime() {
        onCreateTime = -1;
        onStartTime = -1;
        onForegroundTime = -1;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // A pause is reported only while the process observer is registered, that is between
        // onCreate and onDestroy.
        if (mLifecycleObserver != null) {

            mAppearTypeListener.disAppear(AppearListener.PAUSE_TYPE);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (mAppearTypeListener != null) {
            // Creation wins over the other cases. For example, with start at 1000 and foreground
            // at 1050 the 50 ms gap is under 200, giving BACKGROUND_BACK. With no foreground time,
            // a start alone gives ACTIVITY_BACK.
            if (onCreateTime > 0) {
                mAppearTypeListener.appear(AppearListener.APPEAR_TYPE_CREATE);
            } else {
                if (onForegroundTime > 0 && Math.abs(onForegroundTime - onStartTime) < MAX_START_FOREGROUND_TIME_INTERVAL_MS) {
                    mAppearTypeListener.appear(AppearListener.APPEAR_TYPE_BACKGROUND_BACK);
                } else if (onStartTime > 0) {
                    mAppearTypeListener.appear(AppearListener.APPEAR_TYPE_ACTIVITY_BACK);
                }
            }
        }
        // Resetting here makes the first resume after create report CREATE only once.
        resetTime();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        onStartTime = System.currentTimeMillis();
    }

    /**
     * Types 1 to 3 are passed to appear, and 4 and 5 to disAppear.
     */
    public interface AppearListener {
        int APPEAR_TYPE_CREATE = 1;
        int APPEAR_TYPE_ACTIVITY_BACK = 2;
        int APPEAR_TYPE_BACKGROUND_BACK = 3;
        int PAUSE_TYPE = 4;
        int BACKGROUND_TYPE = 5;
        void appear(int type);

        void disAppear(int type);
    }
}
