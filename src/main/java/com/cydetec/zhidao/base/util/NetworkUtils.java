/*
 * Reports connectivity and telephony details from system services reached through the application
 * context held by BaseApplicationLike. Connectivity checks read the active NetworkInfo and return
 * false when the service or active network is missing, and telephony queries return null or -1 in
 * that case. The network type is reduced to a coarse "4g", "3g" or "2g" label and is read only
 * after READ_PHONE_STATE is confirmed granted.
 */
package com.cydetec.zhidao.base.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.base.permission.PermissionUtil;

/**
 * 判断网络连接状况的Utils。包括网络连接状况和wifi连接状况。
 */
public final class NetworkUtils {

    /**
     * 判断当前网络是否连通
     */
    public static boolean isConnected() {
        // Delegates directly, so both methods always agree.
        return isNetworkAvailable();
    }

    /**
     * 判断当前网络是否可用
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplicationLike.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                // Uses isAvailable, not isConnected, so the result reflects whether a connection
                // is possible rather than whether one is established.
                return info.isAvailable();
            }
        }

        return false;
    }

    /**
     * 判断当前wifi是否是连通状态
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplicationLike.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo mWiFiNetworkInfo = cm.getActiveNetworkInfo();
            if (mWiFiNetworkInfo != null) {
                // Only the active network is checked, so a joined Wi-Fi that is not the active
                // network reports false.
                if (mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回手机网络的运营商名称
     *
     * @return string name of networkOperator
     */
    public static String getNetworkOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplicationLike.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getNetworkOperatorName();
        }
        // Null, not an empty string, signals that the telephony service could not be obtained.
        return null;
    }

    /**
     * 返回手机类型，获取失败时返回-1
     *
     * @see {link TelephonyManager#PHONE_TYPE_NONE} for no radio.
     * @see {link TelephonyManager#PHONE_TYPE_GSM}  for GSM radio.
     * @see {link TelephonyManager#PHONE_TYPE_CDMA} for CDMA radio.
     * @see {link TelephonyManager#PHONE_TYPE_SIP}  for SIP radio.
     */
    public static int getPhoneType() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplicationLike.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getPhoneType();
        }
        // -1 matches none of the PHONE_TYPE constants, so callers can tell a failed lookup from
        // PHONE_TYPE_NONE.
        return -1;
    }

    /**
     * 返回网络类型："4g"、"3g"或"2g"，没有读取手机状态权限时返回空串
     */
    public static String getNetworkType() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplicationLike.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Checked before the network type is queried; without the permission the method returns ""
        // instead of a label.
        if (!PermissionUtil.selfPermissionGranted(BaseApplicationLike.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }

        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3g";
            // Every type not listed above, including NETWORK_TYPE_UNKNOWN, falls through to "2g".
            default:
                return "2g";
        }
    }
}
