/*
 * Forwards the platform's activity lifecycle callbacks to AnalyticsStateManager as numbered
 * events: created 2, started 3, resumed 4, paused 5, stopped 6, destroyed 7. Saving instance state
 * is not forwarded. A single instance, reached through getInstance, is registered on the
 * Application taken from any Context, and mIsInited lets unregister act only after register has
 * run.
 */
package com.cydetec.common.dig.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class AnalyticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private boolean mIsInited = false;

    /**
     * The holder class delays building the instance until getInstance is first called, and class
     * initialisation creates it only once.
     */
    private static class InstanceHolder {
        static AnalyticsActivityLifecycleCallbacks sInstance = new AnalyticsActivityLifecycleCallbacks();
    }


    public static AnalyticsActivityLifecycleCallbacks getInstance() {
        return InstanceHolder.sInstance;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        AnalyticsStateManager.getInstance().onActivityLifecycleEvent(activity, 2);
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        AnalyticsStateManager.getInstance().onActivityLifecycleEvent(activity, 7);
    }


    public void onActivityPaused(Activity activity) {
        AnalyticsStateManager.getInstance().onActivityLifecycleEvent(activity, 5);
    }


    public void onActivityResumed(Activity activity) {
        AnalyticsStateManager.getInstance().onActivityLifecycleEvent(activity, 4);
    }


    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }


    public void onActivityStarted(Activity activity) {
        AnalyticsStateManager.getInstance().onActivityLifecycleEvent(activity, 3);
    }


    public void onActivityStopped(Activity activity) {
        AnalyticsStateManager.getInstance().onActivityLifecycleEvent(activity, 6);
    }

    public void register(Context context) {
        // The cast requires a Context whose application context is an Application; any other kind
        // throws ClassCastException.
        Application app = (Application) context.getApplicationContext();
        // Any earlier registration (by an earlier call or outside this method) is removed before
        // registering again, so the callbacks are never added twice.
        app.unregisterActivityLifecycleCallbacks(this);
        app.registerActivityLifecycleCallbacks(this);
        mIsInited = true;
    }

    public void unregister(Context context) {
        // When register has not run, or unregister already ran, this does nothing and leaves
        // mIsInited false.
        if (mIsInited) {
            Application app = (Application) context.getApplicationContext();
            app.unregisterActivityLifecycleCallbacks(this);
            mIsInited = false;
        }
    }

    private AnalyticsActivityLifecycleCallbacks() {
    }
}
