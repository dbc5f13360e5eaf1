/*
 * Suppresses repeated clicks within one main-thread message cycle: the first click clears a static
 * flag shared by all views and posts a runnable that sets it again, so clicks handled before that
 * runnable runs count as duplicates.
 */
package com.cydetec.sdk.analytics.internal.util;

import static com.cydetec.common.dig.analytics.utils.LJAnalyticsLog.LOG;

import android.view.View;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;

public class DuplicateClickEventDetector {
    private static final String TAG = "DuplicateClickEventDetector";

    private static boolean sOnClickEnabled = true;

    private static final Runnable ENABLE_ON_CLICK_AGAIN = new Runnable() {
        @Override
        public void run() {
            sOnClickEnabled = true;
        }
    };

    public static boolean isDuplicateClick(View view) {
        if (!sOnClickEnabled) {
            if (LOG) {
                LJAnalyticsLog.d(TAG, "skip duplicate onClick event!");
            }
            return true;
        }

        sOnClickEnabled = false;
        // Re-enabling waits for the view's message queue.
        view.post(ENABLE_ON_CLICK_AGAIN);
        return false;
    }
}
