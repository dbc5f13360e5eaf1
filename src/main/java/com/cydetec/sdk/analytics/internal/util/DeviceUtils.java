/*
 * Reads the app's package name and version name once, in a static initializer run on first use of
 * the class, and serves both from constants. ContextHolder.appContext() must already be set when
 * the class is first touched, because the initializer calls methods on it directly.
 */
package com.cydetec.sdk.analytics.internal.util;

import static com.cydetec.common.dig.analytics.utils.LJAnalyticsLog.LOG;

import android.content.Context;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.utils.ContextHolder;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    private static final String PACKAGE_NAME;
    private static final String APP_VERSION;

    static {
        Context context = ContextHolder.appContext();

        PACKAGE_NAME = context.getPackageName();

        String appVersionName;
        try {
            // Flags 0 asks for basic package info only; any Throwable falls back to an empty
            // version so class initialisation itself does not fail.
            appVersionName = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0).versionName;
        } catch (Throwable tr) {
            if (LOG) {
                LJAnalyticsLog.e(TAG, "analytics: get package info failed", tr);
            }

            appVersionName = "";
        }
        APP_VERSION = appVersionName;
    }

    public static String getAppVersion() {
        return APP_VERSION;
    }

    public static String getPackageName() {
        return PACKAGE_NAME;
    }
}
