/*
 * Tracks whether the app is in the foreground from activity start and stop events and notifies
 * registered callbacks on each switch. onActivityStarted adds the activity to a weakly keyed set
 * and, on the first start while in background, moves to IN_ACTIVITY and calls onAppStart.
 * onActivityStopped removes it and, once the set is empty while in foreground, moves back to
 * IN_BACKGROUND and calls onAppStop. Callbacks run in registration order.
 */
package com.cydetec.common.dig.analytics;

import android.app.Activity;

import com.cydetec.common.dig.analytics.annotations.AppState;
import com.cydetec.common.dig.analytics.dependency.AppStartStopCallback;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Monitor watched app state changes.
 */

public class Monitor {

    private static final String TAG = "Monitor";
    /**
     * Keys are held weakly, so an activity that is garbage collected without being stopped drops
     * out of the set by itself.
     */
    private final Set<Activity> mWeakActivitySet = Collections
            .newSetFromMap(new WeakHashMap<Activity, Boolean>());
    public final Set<AppStartStopCallback> mCallbacks = new LinkedHashSet<>();
    /**
     * Starts in background, so the first started activity triggers onAppStart.
     */
    private int mAppState = AppState.IN_BACKGROUND;

    /**
     * inner static holder for inner instance maintain
     */
    private static class InstanceHolder {
        /**
         * Built the first time getInstance loads this holder class; JVM class initialization runs
         * it only once.
         */
        static final Monitor sInstance = new Monitor();
    }

    public static Monitor getInstance() {
        return InstanceHolder.sInstance;
    }


    /**
     * Removes the given activity and any null entry through the iterator, which avoids a
     * ConcurrentModificationException from removing while iterating.
     */
    private void removeActivityAndRecycledEntries(Activity activity) {
        Iterator<Activity> iterator = mWeakActivitySet.iterator();
        while (iterator.hasNext()) {
            Activity next = iterator.next();
            if (next == null || next == activity) {
                iterator.remove();
            }
        }
    }

    public int getAppState() {
        return mAppState;
    }

    void onActivityStarted(Activity activity) {
        mWeakActivitySet.add(activity);

        if (mAppState == AppState.IN_BACKGROUND) {
            mAppState = AppState.IN_ACTIVITY;

            LJAnalyticsLog.d(TAG, "----- App to foreground -----");

            for (AppStartStopCallback callback : mCallbacks) {
                callback.onAppStart();
            }
        }
    }

    void onActivityStopped(Activity activity) {
        removeActivityAndRecycledEntries(activity);

        // The state check keeps onAppStop from firing again when stops arrive after the set is
        // already empty.
        if (mWeakActivitySet.isEmpty() && mAppState == AppState.IN_ACTIVITY) {
            mAppState = AppState.IN_BACKGROUND;

            LJAnalyticsLog.d(TAG, "------ App to background -------");

            for (AppStartStopCallback callback : mCallbacks) {
                callback.onAppStop();
            }
        }
    }

    public void registerCallback(AppStartStopCallback callback) {
        // Adding a callback already in the set keeps a single entry, so it is notified once per
        // switch.
        mCallbacks.add(callback);
    }

    public void unregisterCallback(AppStartStopCallback callback) {
        mCallbacks.remove(callback);
    }

}
