/*
 * Gathers app and device facts from several sources: screen size and dp from the display metrics,
 * the version from the package manager, OS and model from Build, and identifiers from the common
 * DeviceUtil. getAgentInfo joins the channel, version, release and model into one string.
 */
package com.cydetec.zhidao.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cydetec.zhidao.base.BaseApplicationLike;

/**
 * App and device facts for headers and screens; identifiers come from the common DeviceUtil.
 */
public class DeviceUtil {

    public static int dip2px(Context context, float dp) {
        // Uses the same rounding as DensityUtil.dip2px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Looks up the app's own package; a not-found result yields null, which both version
            // getters turn into a default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's version name. */
    public static String getVersion(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        // Returns an empty string when the context, package info or version name is absent, so
        // callers never get null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        // Returns 0 when the context or package info is absent.
        return info == null ? 0 : info.versionCode;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceUserName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceId() {
        // Uses the application context, so it works without an activity at hand.
        return getDeviceID(BaseApplicationLike.getApplicationContext());
    }

    public static String getDeviceID(Context context) {
        return com.cydetec.common.utils.device.DeviceUtil.getDeviceID(context);
    }

    public static String getDeviceId(Context context) {
        return getDeviceID(context);
    }

    public static String getUUID(Context context) {
        return com.cydetec.common.utils.device.DeviceUtil.getUUID(context);
    }

    /** The app's agent string: "<channel>version (Android release; model)". */
    public static String getAgentInfo(Context context) {
        // The channel is joined to the version with no separator: channel c1, version 2.0, release
        // 12 and model M1 give "c12.0 (Android 12; M1)".
        return BaseApplicationLike.channel() + getVersion(context) + " (Android " + Build.VERSION.RELEASE
                + "; " + Build.MODEL + ")";
    }
}
