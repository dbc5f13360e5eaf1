/*
 * Builds one debug log line for a state change: the constructor starts it with an action, from and
 * to add frame descriptions through chained calls, and dump writes the text to the debug log.
 */
package com.cydetec.common.dig.analytics;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;

class ActivityStateDebugger {
    private static final String TAG = "ActivityStateDebugger";
    private StringBuilder mBuilder;

    ActivityStateDebugger(String action) {
        mBuilder = new StringBuilder(action);
    }

    void dump() {
        LJAnalyticsLog.d(TAG, mBuilder.toString());
    }

    ActivityStateDebugger from(ActivityStateStackFrame frame) {
        mBuilder.append(": from ").append(frame.toString());
        return this;
    }

    ActivityStateDebugger to(ActivityStateStackFrame frame) {
        mBuilder.append(" to ").append(frame.toString());
        return this;
    }
}
