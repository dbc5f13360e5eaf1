/*
 * Receiver that AnalyticsStateManager calls as activities change. refer carries the page before,
 * and app start and stop arrive as one event value.
 */
package com.cydetec.common.dig.analytics.dependency;

import android.app.Activity;

/**
 * Receives the page and app events that AnalyticsStateManager derives from the activity lifecycle.
 */
public interface AnalyticsEventDispatcherCallBack {
    void beforeActivityLeave(Activity activity);

    void onPageEnterLeaveEvent(Activity activity, String refer);

    void onActivityEnterLeaveEvent(Activity activity, String refer);

    void notifyPageShown(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onAppStartStopEvent(String eventValue);
}
