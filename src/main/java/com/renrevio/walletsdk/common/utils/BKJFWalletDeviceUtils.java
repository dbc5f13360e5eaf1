/*
 * Static readers of device facts: the first IPv4 address over all network interfaces, the Android
 * id, and the brand. The first two give "" rather than null when they can't get a value.
 */
package com.renrevio.walletsdk.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts that the wallet pages ask for (risk data, device info).
 */
public class BKJFWalletDeviceUtils {

    /** The first IPv4 address of the device that is not a loopback one, or "". */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces are walked in the order the system lists them and the first IPv4
            // non-loopback address wins, so with both wifi and mobile up either one may be
            // returned; any exception ends in "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            BKJFWalletLog.e("getIPAddress: " + e.getMessage());
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the settings store becomes "", so callers can put the result straight into
        // request data.
        return id == null ? "" : id;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }
}
