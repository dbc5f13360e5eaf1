/*
 * Holds the analytics SDK's process-wide configuration in static fields and wires it to the
 * activity lifecycle. init stores the dependency and upload interceptor, installs
 * DispatcherCallBack on AnalyticsStateManager and registers the lifecycle callbacks with the
 * application. Lifecycle events then flow through the callback to PageDataManager and
 * AnalyticsEventDispatcher, while the getters hand back the stored fields.
 */
package com.cydetec.sdk.analytics;

import android.app.Activity;
import android.app.Application;

import com.cydetec.common.dig.analytics.AnalyticsActivityLifecycleCallbacks;
import com.cydetec.common.dig.analytics.AnalyticsStateManager;
import com.cydetec.common.dig.analytics.dependency.AnalyticsEventDispatcherCallBack;
import com.cydetec.sdk.analytics.dependency.AnalyticsInputEventListener;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.cydetec.sdk.analytics.internal.appstate.PageDataManager;
import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;

/**
 * Entry of the analytics SDK: init hands it the app's dependency (user, device, location) and
 * starts recording the page and app events of the activity lifecycle, which are stored and
 * uploaded by the SDK.
 */
public final class AnalyticsSdk {
    /**
     * Volatile so threads other than the one that ran init see the values; both stay null until
     * init.
     */
    private static volatile AnalyticsSdkDependency sDependency;
    private static volatile Interceptor sInterceptor;
    /**
     * Copy-on-write so listeners can be added while events are delivered; the list itself is
     * returned, so callers add and remove on it directly.
     */
    private static final List<AnalyticsInputEventListener> sInputEventListeners = new CopyOnWriteArrayList<>();

    private AnalyticsSdk() {
    }

    /**
     * Starts the SDK; interceptor (may be null) is added to the upload requests.
     */
    public static synchronized void init(Application application, AnalyticsSdkDependency dependency,
                                         Interceptor interceptor) {
        sDependency = dependency;
        sInterceptor = interceptor;
        AnalyticsStateManager.getInstance().setAnalyticsEventDispatcherCallBack(new DispatcherCallBack());
        AnalyticsActivityLifecycleCallbacks.getInstance().register(application);
    }

    public static AnalyticsSdkDependency getDependency() {
        return sDependency;
    }

    public static Interceptor getInterceptor() {
        return sInterceptor;
    }

    public static List<AnalyticsInputEventListener> getAnalyticsInputEventListener() {
        return sInputEventListeners;
    }

    /**
     * This app records events in the 2.0 tracking format (page params and view extras at the top
     * level of the event data).
     */
    public static boolean isAppSupportTraceVersion2() {
        return true;
    }

    /**
     * Hands the page and app events of AnalyticsStateManager on to the event dispatcher.
     */
    private static class DispatcherCallBack implements AnalyticsEventDispatcherCallBack {
        /**
         * beforeActivityLeave goes to PageDataManager; the other forwarded events go to the
         * dispatcher.
         */
        @Override
        public void beforeActivityLeave(Activity activity) {
            PageDataManager.getInstance().beforeActivityLeave(activity);
        }

        @Override
        public void onPageEnterLeaveEvent(Activity activity, String refer) {
            AnalyticsEventDispatcher.getInstance().onPageEnterLeaveEvent(activity, refer);
        }

        @Override
        public void onActivityEnterLeaveEvent(Activity activity, String refer) {
            AnalyticsEventDispatcher.getInstance().onActivityEnterLeaveEvent(activity, refer);
        }

        /**
         * Page-shown and activity-destroyed events are ignored; only leave, enter/leave and
         * start/stop events are forwarded.
         */
        @Override
        public void notifyPageShown(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onAppStartStopEvent(String eventValue) {
            AnalyticsEventDispatcher.getInstance().onAppStartStopEvent(eventValue);
        }
    }
}
