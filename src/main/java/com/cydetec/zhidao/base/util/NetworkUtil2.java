/*
 * Reports the device's connection state through the system ConnectivityManager and
 * TelephonyManager, obtained from the app context. getNetworkType maps the cellular network type
 * to a coarse label, while the other methods inspect only the currently active network.
 */
package com.cydetec.zhidao.base.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.base2.AppGlobals;
import app.permission.PermissionHelper;

public final class NetworkUtil2 {

    public static String getNetworkType() {
        TelephonyManager tm = (TelephonyManager) AppGlobals.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the network type is not read at all, and an empty string is
        // returned.
        if (!PermissionHelper.checkPermission(AppGlobals.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            // Any type not listed above, including an unknown type, is reported as "2g".
            default:
                return "2g";
        }
    }

    public static boolean isConnected() {
        // Gives the same result as isNetworkAvailable.
        return isNetworkAvailable();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) AppGlobals.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Having no active network, or no ConnectivityManager, counts as unavailable.
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    public static boolean isWifi() {
        boolean isWifi = false;
        ConnectivityManager connectivity = (ConnectivityManager) AppGlobals.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // True only when the active network is of type Wi-Fi. Mobile data, or no network at
            // all, returns false.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifi = true;
            }
        }
        return isWifi;
    }


}
