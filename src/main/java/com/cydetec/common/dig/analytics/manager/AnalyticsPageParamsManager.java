/*
 * Singleton that stores, per activity, the unique ids of the content each page shows, for later
 * analytics lookups.
 */
package com.cydetec.common.dig.analytics.manager;

import android.app.Activity;

import com.cydetec.common.dig.analytics.bean.UniqIdBean;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The unique ids of the content that each page shows, kept per activity.
 */
public class AnalyticsPageParamsManager {
    private static final AnalyticsPageParamsManager sInstance = new AnalyticsPageParamsManager();
    /**
     * WeakHashMap lets an activity's entry go once nothing else holds that activity. Because it
     * isn't thread-safe, every access here goes through a synchronized method.
     */
    private final Map<Activity, CopyOnWriteArrayList<UniqIdBean>> mUniqIds = new WeakHashMap<>();

    public static AnalyticsPageParamsManager getInstance() {
        return sInstance;
    }

    /** The page's unique ids, or null when it has none. */
    public synchronized CopyOnWriteArrayList<UniqIdBean> getPageUniqIds(Activity activity) {
        // Returns the stored list itself, not a copy. Being a CopyOnWriteArrayList, it can be
        // iterated while ids are added.
        return activity == null ? null : mUniqIds.get(activity);
    }
}
