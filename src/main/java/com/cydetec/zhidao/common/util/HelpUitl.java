/*
 * Provides one check that a context can still be used for UI work.
 */
package com.cydetec.zhidao.common.util;

import android.app.Activity;
import android.content.Context;

/**
 * Small checks shared by the practice screens.
 */
public class HelpUitl {

    /**
     * Private constructor, because the class has only static helpers.
     */
    private HelpUitl() {
    }

    /** Whether the context is there and, for an activity, not finishing or destroyed. */
    public static boolean isVailidActiviy(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Any non-activity context counts as valid when it is not null.
        return context != null;
    }
}
