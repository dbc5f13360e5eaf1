/*
 * Reports the app's own package name, versionName and versionCode as key=value pairs. The pairs
 * come from PackageManager for the running package, and each pair ends with the separator.
 * shouldCache returns false, so the lookup runs again on every dump.
 */
package com.cydetec.common.utils.collector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cydetec.common.utils.base.LogUtil;

/**
 * 收集APP包信息
 */
final class PackageCollector implements Collector.CollectorHandler {
    private static final String ID = "Package info";
    private Context mContext;

    PackageCollector(Context context) {
        this.mContext = context;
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
        final String separator = CollectorHelper.SEPARATOR;
        final StringBuilder result = new StringBuilder();

        // The package name is always written first, even if the lookup below fails.
        result.append("PackageName").append('=').append(mContext.getPackageName()).append(separator);

        PackageInfo info = null;
        try {
            // Flags 0 ask for the basic PackageInfo only, which is enough for the two version
            // fields.
            info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (null != info) {
                // A null versionName is appended as the text "null".
                result.append("VersionName").append('=').append(info.versionName).append(separator);
                result.append("VersionCode").append('=').append(Integer.toString(info.versionCode)).append(separator);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(Collector.TAG, "Failed to retrieve PackageInfo for current App : " + mContext.getPackageName());
            // If the package is not found, the version pairs are replaced by a single "PackageInfo
            // N/A" entry.
            result.append("PackageInfo ").append(Collector.NOT_AVAILABLE).append(separator);
        }

        return result.toString();
    }

    @Override
    public boolean shouldCache() {
        // Not cached, so each dump queries PackageManager again instead of reusing the first
        // result.
        return false;
    }
}
