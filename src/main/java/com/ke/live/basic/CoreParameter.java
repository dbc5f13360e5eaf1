/*
 * Holds the room, the user and related values in volatile static fields, so a write on one thread
 * is seen by later reads on any other. The device's platform, OS release, model, id and network
 * are read at call time. The room id reads 0 and the strings read null until set. getDeviceId and
 * getDeviceNetwork need LiveInitializer's context and return null without one.
 */
package com.ke.live.basic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * The current room and user of the live module, and the device fields that its requests carry.
 */
public class CoreParameter {
    private static volatile int sRoomId;
    private static volatile String sUserId;
    private static volatile boolean sFilterMessageExcludeMe;
    private static volatile String sSharedAgentUcid;
    private static volatile String sQdSource;

    public static int getRoomId() {
        return sRoomId;
    }

    public static void setRoomId(int roomId) {
        sRoomId = roomId;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    /** When true, a message sent to other users only is not shown to this user. */
    public static boolean isFilterMessageExcludeMe() {
        return sFilterMessageExcludeMe;
    }

    public static void setFilterMessageExcludeMe(boolean filter) {
        sFilterMessageExcludeMe = filter;
    }

    public static String getSharedAgentUcid() {
        return sSharedAgentUcid;
    }

    public static void setSharedAgentUcid(String ucid) {
        sSharedAgentUcid = ucid;
    }

    public static String getQdSource() {
        return sQdSource;
    }

    public static void setQdSource(String qdSource) {
        sQdSource = qdSource;
    }

    public static String getUserAgent() {
        // The runtime's http.agent property; null when it is unset.
        return System.getProperty("http.agent");
    }

    public static String getDevicePlatform() {
        return "android";
    }

    public static String getDeviceSys() {
        return Build.VERSION.RELEASE;
    }

    public static String getMobileType() {
        return Build.MODEL;
    }

    public static String getDeviceId() {
        Context context = LiveInitializer.getInstance().getGlobalContext();
        if (context == null) {
            return null;
        }
        // Passes on whatever Settings.Secure returns, null included, whereas
        // DeviceUtil.getDeviceID turns a missing id into "".
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** "wifi", "mobile", or null when offline or unknown. */
    public static String getDeviceNetwork() {
        Context context = LiveInitializer.getInstance().getGlobalContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        // Any connected network that is not TYPE_WIFI counts as "mobile", ethernet included;
        // NetworkUtils gives "none" where this gives null.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
