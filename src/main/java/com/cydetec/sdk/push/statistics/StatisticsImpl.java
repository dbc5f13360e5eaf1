/*
 * Each public method fixes an event name and forwards to report. report always writes a debug line
 * to the push log, then calls the dependency held by PushManager if one is set. When the app gave
 * no dependency, the statistics go only to the log.
 */
package com.cydetec.sdk.push.statistics;

import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.push.log.LogImpl;

/**
 * Reports the steps of each push to the app's statistics dependency (and the push log).
 */
public final class StatisticsImpl {
    private static final String TAG = "PushStatistics";

    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private StatisticsImpl() {
    }

    public static void onPushInit(String tag, String method, String data) {
        report("push_init", tag, method, data);
    }

    public static void onPushOpen(String tag, String method, String data) {
        report("push_open", tag, method, data);
    }

    public static void onPushTokenGet(String tag, String method, String data) {
        report("push_token_get", tag, method, data);
    }

    public static void onPushArrived(String tag, String method, String data) {
        report("push_arrived", tag, method, data);
    }

    public static void onPushRepeatFilter(String tag, String method, String data) {
        report("push_repeat_filter", tag, method, data);
    }

    public static void onPushDispatch(String tag, String method, String data) {
        report("push_dispatch", tag, method, data);
    }

    public static void onPushClicked(String tag, String method, String data) {
        report("push_clicked", tag, method, data);
    }

    /** The push of this rpcid, received through this channel, was clicked. */
    public static void onPushClicked(String rpcid, String channel) {
        // The channel fills the tag slot and the rpcid the data slot, under its own event name, so
        // this report stays apart from the generic push_clicked.
        report("push_clicked_rpcid", channel, "onPushClicked", rpcid);
    }

    private static void report(String event, String tag, String method, String data) {
        LogImpl.d(TAG, event + " " + tag + "." + method + ": " + data);
        // Looked up on every call rather than cached, so each report goes to whatever dependency
        // PushManager holds at that moment.
        IStatisticsDependency dependency = PushManager.getInstance().getStatisticsDependency();
        if (dependency != null) {
            dependency.onStatistics(event, tag, method, data);
        }
    }
}
