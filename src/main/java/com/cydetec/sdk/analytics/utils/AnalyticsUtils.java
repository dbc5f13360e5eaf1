/*
 * Static lookups for analytics metadata on pages and views. Only the page id lookup does real
 * work, by reflection over the class hierarchy; every tag lookup returns null for any argument, so
 * callers must cope with absent values.
 */
package com.cydetec.sdk.analytics.utils;

import android.view.View;

import com.google.gson.JsonObject;
import com.cydetec.common.dig.analytics.annotations.PageId;

/**
 * What pages and views tell the analytics SDK about themselves. A page names itself with
 * {@link PageId}; the views and pages of this app carry no further analytics tags (extra params,
 * associated ids, tracking versions), so those lookups find none.
 */
public final class AnalyticsUtils {
    private AnalyticsUtils() {
    }

    /** The {@link PageId} of the class (or of a superclass), or null. */
    public static String getPageIdAnnotation(Class<?> cls) {
        // Walks up the superclass chain, so the nearest annotated class wins. For example, if
        // MainActivity extends BaseActivity and only BaseActivity carries @PageId("home"), the
        // loop passes MainActivity and returns "home". A null cls skips the loop and returns null.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            PageId pageId = c.getAnnotation(PageId.class);
            if (pageId != null) {
                return pageId.value();
            }
        }
        return null;
    }

    /** Extra params tagged on the view, or null. */
    public static JsonObject getExtraParamObject(View view) {
        // Returns null for every view, null included.
        return null;
    }

    /**
     * Extra params of the page (activity, fragment or adapter) for an event of the given type
     * (1 click, 2 page, 3 list, 4 expose), or null.
     */
    public static JsonObject getExtraParams(Object page, int eventType) {
        // Returns null for every page and event type, so callers get no page-level extras.
        return null;
    }

    /** The tracking version tagged on the view, or null (the SDK's own, "2.0"). */
    public static String getViewTrackingVersion(View view) {
        return null;
    }

    /** The id that links the view to an event configuration, or null. */
    public static String getViewAssociatedId(View view) {
        // Returns null for every view.
        return null;
    }

    /** The id of the activity that the view was tagged with, or null. */
    public static String getViewInActivityId(View view) {
        // Returns null for every view, null included.
        return null;
    }
}
