/*
 * Tracks the app going to the background and coming back by counting started activities through
 * callbacks registered on the application. register installs the listener with a count of one for
 * the exam page. Each stop or start then moves the count, and onStopped fires when the count
 * reaches zero or leaves it. unregister removes the callbacks and ends the session with
 * onFinished.
 */
package com.cydetec.zhidao.module.examination.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.base2.AppGlobals;

/**
 * 考试页的前后台监听：App 的最后一个页面停止时通知 onStopped(true)，回到前台时 onStopped(false)，
 * 注销时 onFinished()。
 */
public class ExamTimerHelper {

    public interface ForegroundListener {
        void onStopped(boolean background);

        void onFinished();

        void onPhotoTaken(String path);
    }

    private ForegroundListener listener;
    /**
     * The number of activities started and not yet stopped, counted from register onward.
     */
    private int startedCount;
    private Application application;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // Post-increment: only the start that moves the count from 0 to 1 reports a return to
            // the foreground.
            if (startedCount++ == 0 && listener != null) {
                listener.onStopped(false);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The greater-than-zero check keeps the count from going negative when an activity
            // that started before register is stopped.
            if (startedCount > 0 && --startedCount == 0 && listener != null) {
                listener.onStopped(true);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Registered while the exam page is shown; the page itself counts as started.
     */
    public void register(ForegroundListener listener) {
        // Ends any earlier session first, so the earlier listener gets onFinished before the new
        // one is set.
        unregister();
        this.listener = listener;
        // Counts the exam page itself, which has already started by the time it registers.
        this.startedCount = 1;
        application = AppGlobals.getApplication();
        // Without an application no callbacks are added, and the listener never receives
        // onStopped.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public void unregister() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
            application = null;
        }
        if (listener != null) {
            // The field is cleared before the call, so an onFinished that calls unregister again
            // does not send a second notification.
            ForegroundListener l = listener;
            listener = null;
            l.onFinished();
        }
    }
}
