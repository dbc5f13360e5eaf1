/*
 * Classifies the active network through ConnectivityManager. Every query first resolves the active
 * NetworkInfo, and treats a null context, a missing service or no active network as not connected.
 * It then looks at the network type and, for mobile, at its radio subtype.
 */
package com.cydetec.common.utils.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network: connected or not, Wi-Fi or mobile (2g, 3g, 4g).
 */
public final class NetworkUtil {
    /**
     * Byte codes returned by getConnectionTypeNew: 99 marks no connection, and 0 marks a connected
     * network that is neither Wi-Fi nor mobile.
     */
    public static final byte TYPE_WIFI = 1;
    public static final byte TYPE_2G = 2;
    public static final byte TYPE_3G = 3;
    public static final byte TYPE_4G = 4;
    public static final byte TYPE_UNKNOWN = 0;
    public static final byte TYPE_DISCONNECTED = 99;

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** {@link #getConnectionTypeNew} as an int: 1 Wi-Fi, 2/3/4 mobile, 99 disconnected, 0 unknown. */
    public static int getConnectionType(Context context) {
        return getConnectionTypeNew(context);
    }

    public static byte getConnectionTypeNew(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return TYPE_DISCONNECTED;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Anything connected but neither Wi-Fi nor mobile, such as Ethernet, ends here as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_UNKNOWN;
        }
        // Only the listed subtypes map to 2G or 4G; every other mobile subtype, including UMTS,
        // HSPA and unknown ones, is reported as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // NR is grouped with LTE, so a 5G link reports TYPE_4G.
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_4G;
            default:
                return TYPE_3G;
        }
    }
}
