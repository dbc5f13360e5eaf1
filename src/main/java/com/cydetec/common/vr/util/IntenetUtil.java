/*
 * Maps the active connection to a short label. A null context, no active network or a disconnected
 * network gives "none". Wi-Fi gives "wifi", and other non-mobile types give "unknown". Mobile
 * connections are graded into a generation by their radio subtype. The no-argument form only picks
 * a context and then delegates to the context form.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.base.VrBaseInProcess;

/**
 * The network's kind as the VR pages name it: "wifi", "2g", "3g", "4g", "5g", "unknown" or "none".
 */
public final class IntenetUtil {
    public static final String NETWORK_NONE = "none";
    public static final String NETWORK_WIFI = "wifi";

    private IntenetUtil() {
    }

    /** The state seen from the VR SDK's own context. */
    public static String getNetworkState() {
        // VrBaseInProcess is used only when isInit() reports true; otherwise VrBase's context is
        // used, and if that is null the delegate returns "none".
        Context context = VrBaseInProcess.isInit() ? VrBaseInProcess.getApplicationContext() : VrBase.getApplicationContext();
        return getNetworkState(context);
    }

    public static String getNetworkState(Context context) {
        if (context == null) {
            return NETWORK_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        // Any subtype not listed, including newer radio types, falls to "unknown"; for example,
        // LTE gives "4g" and HSPAP gives "3g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }
}
