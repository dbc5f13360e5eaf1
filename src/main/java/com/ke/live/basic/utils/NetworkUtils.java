/*
 * Reports the active network from ContextHolder's context at call time: "unknown" before a context
 * is set, "none" when nothing is connected.
 */
package com.ke.live.basic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of network the device is on, as the live SDK reports it: wifi, mobile, none or unknown. */
public class NetworkUtils {

    public static String getNetworkType() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than wifi is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isConnected() {
        // Only "none" counts as offline, so "unknown" (no context yet) returns true.
        return !"none".equals(getNetworkType());
    }
}
