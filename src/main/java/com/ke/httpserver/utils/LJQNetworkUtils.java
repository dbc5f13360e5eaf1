/*
 * Turns NetworkUtil's connection type codes into the lowercase labels that reports store.
 */
package com.ke.httpserver.utils;

import android.content.Context;

import com.cydetec.common.utils.base.NetworkUtil;

/**
 * The network of a report: "wifi", "2g", "3g", "4g", "none" or "unknown".
 */
public final class LJQNetworkUtils {
    private LJQNetworkUtils() {
    }

    public static String getNetworkState(Context context) {
        switch (NetworkUtil.getConnectionTypeNew(context)) {
            case NetworkUtil.TYPE_WIFI:
                return "wifi";
            case NetworkUtil.TYPE_2G:
                return "2g";
            case NetworkUtil.TYPE_3G:
                return "3g";
            case NetworkUtil.TYPE_4G:
                return "4g";
            case NetworkUtil.TYPE_DISCONNECTED:
                return "none";
            // Any code without a case of its own becomes "unknown", so the result is always one of
            // the six labels.
            default:
                return "unknown";
        }
    }
}
