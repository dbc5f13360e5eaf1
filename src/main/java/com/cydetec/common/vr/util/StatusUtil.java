/*
 * Looks up the platform's status_bar_height dimension by name and converts it to pixels; a null
 * context also gives 0.
 */
package com.cydetec.common.vr.util;

import android.content.Context;

/**
 * The status bar's height in pixels (0 when the system names none).
 */
public final class StatusUtil {
    private StatusUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
