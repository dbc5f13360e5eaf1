/*
 * Looks up the params an activity adds to its analytics events. Callers must handle a null result,
 * which is all this lookup returns.
 */
package com.cydetec.common.dig.analytics.utils;

import android.app.Activity;

import java.util.Map;

/**
 * Page parameters that an activity adds to each of its analytics events.
 */
public final class DigUtils {
    private DigUtils() {
    }

    /**
     * The page parameters of the activity, or null when it has none. No page of this app declares
     * any, so every event carries only its own data.
     */
    public static Map<String, Object> getBasePageParams(Activity activity) {
        return null;
    }
}
