/*
 * Builds one string of key=value pairs describing the device: package name, Build fields, two IDs
 * from DeviceUtil and non-loopback IP addresses. Pairs are joined by CollectorHelper.SEPARATOR,
 * with no trailing separator after the last pair. Caching is inherited from the adapter, so
 * Collector keeps the first result, including the IP addresses seen at that moment, for later
 * dumps.
 */
package com.cydetec.common.utils.collector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.device.DeviceUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 收集设备机型，版本与设备ID等
 */
final class DeviceCollector extends CollectorHandlerAdapter {
    private final Context mContext;
    private static final String ID = "Device info";

    private static final String PACKAGE_NAME = "PackageName";
    private static final String PHONE_MODEL = "PhoneModel";
    private static final String ANDROID_VERSION = "AndroidVersion";
    private static final String BRAND = "Brand";
    private static final String DEVICE_ID = "DeviceId";
    private static final String UUID = "UUID";
    private static final String PRODUCT = "Product";
    private static final String USER_IP = "UserIp";

    DeviceCollector(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean canHandle(String id) {
        return ID.equalsIgnoreCase(id);
    }

    public String ID() {
        return ID;
    }

    @Override
    public String collect() {
        final String separator = CollectorHelper.SEPARATOR;

        // 1024 is only an initial capacity; the builder grows if the text is longer.
        final StringBuilder result = new StringBuilder(1024);
        result.append(PACKAGE_NAME).append('=').append(mContext.getPackageName()).append(separator);
        result.append(PHONE_MODEL).append('=').append(android.os.Build.MODEL).append(separator);
        result.append(ANDROID_VERSION).append('=').append(android.os.Build.VERSION.RELEASE).append(separator);
        result.append(BRAND).append('=').append(android.os.Build.BRAND).append(separator);
        result.append(DEVICE_ID).append('=').append(getDeviceId()).append(separator);
        result.append(UUID).append('=').append(getUUID()).append(separator);
        result.append(PRODUCT).append('=').append(android.os.Build.PRODUCT).append(separator);
        // The IP list comes last and may be empty if no address was found or enumeration failed.
        result.append(USER_IP).append('=').append(getLocalIpAddress());

        return result.toString();
    }

    /**
     * Get the device id
     *
     * @return device id
     */
    @SuppressLint("HardwareIds")
    private String getDeviceId() {
        return DeviceUtil.getDeviceID(mContext);
    }

    /**
     * Get the UUID of the device
     *
     * @return UUID of the device
     */
    @SuppressLint("HardwareIds")
    private String getUUID() {
        return DeviceUtil.getUUID(mContext);
    }

    /**
     * Walks every network interface and every address on it, skipping only loopback addresses.
     * IPv6 and link-local addresses therefore also appear, joined with the same separator as the
     * outer pairs.
     */
    private static String getLocalIpAddress() {
        StringBuilder ip = new StringBuilder();
        try {
            // Tracks whether anything has been written yet, so the separator goes between
            // addresses and never before the first.
            boolean isFirstIP = true;
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (!isFirstIP) {
                            ip.append(CollectorHelper.SEPARATOR);
                        }
                        ip.append(inetAddress.getHostAddress());
                        isFirstIP = false;
                    }
                }
            }
        } catch (SocketException ex) {
            // On failure the error is logged and the addresses gathered before it are still
            // returned.
            LogUtil.e(Collector.TAG, ex.toString());
        }
        return ip.toString();
    }

}
