/*
 * Three recording entry points, for page, activity and whole-app transitions, each taking the same
 * string flag rather than having separate enter and leave methods.
 */
package com.cydetec.sdk.analytics.internal.event;

import android.app.Activity;

/**
 * The page and app events that are recorded; eventType "1" is enter/start, "0" leave/stop.
 */
public interface AnalyticsComponentLifecycleEventCallbacks {
    void onPageEnterLeaveEvent(Activity activity, String eventType);

    void onActivityEnterLeaveEvent(Activity activity, String eventType);

    void onAppStartStopEvent(String eventType);
}
