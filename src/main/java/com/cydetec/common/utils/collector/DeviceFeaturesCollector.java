/*
 * Lists the system's available features, one per line, from PackageManager. The text is kept in a
 * static field, so it is built once per process and shared by every instance, in addition to
 * Collector's own caching.
 */
package com.cydetec.common.utils.collector;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.text.TextUtils;
import android.util.Log;

/**
 * 收集设备支持的功能。
 */
final class DeviceFeaturesCollector extends CollectorHandlerAdapter {
    public static final String ID = "Device Features";

    /**
     * Empty means not yet collected; once set it is returned for the life of the process.
     */
    private static String sSystemAvailableFeatures = "";

    private final Context mContext;

    DeviceFeaturesCollector(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean canHandle(String id) {
        return ID.equalsIgnoreCase(id);
    }

    @Override
    public String ID() {
        return ID;
    }

    @Override
    public String collect() {
        if (!TextUtils.isEmpty(sSystemAvailableFeatures)) {
            return sSystemAvailableFeatures;
        }

        final StringBuilder result = new StringBuilder(8192);
        try {
            FeatureInfo[] features = mContext.getPackageManager().getSystemAvailableFeatures();
            for (FeatureInfo feature : features) {
                if (feature.name != null) {
                    result.append(feature.name);
                } else {
                    result.append("glEsVersion = ");
                    result.append(feature.getGlEsVersion());
                }
                result.append('\n');
            }
        } catch (Throwable e) {
            Log.e(Collector.TAG, "Couldn't retrieve DeviceFeatures for " + mContext.getPackageName(), e);
            // The error text becomes the result and is stored in the static cache below, so later
            // calls do not retry.
            result.append("Could not retrieve data: ").append(e.getMessage());
        }

        sSystemAvailableFeatures = result.toString();
        return sSystemAvailableFeatures;
    }
}
