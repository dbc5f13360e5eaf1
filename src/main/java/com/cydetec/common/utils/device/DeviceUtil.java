/*
 * Supplies device identifiers and screen size. It uses the Android ID when there is one, and
 * otherwise a random UUID kept in private SharedPreferences. It also offers static slots for a
 * permission callback and a flag that other code sets and reads.
 */
package com.cydetec.common.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cydetec.common.utils.callback.AuthorityFirstApplyCallBack;

import java.util.UUID;

/**
 * Device identifiers. Hardware identifiers (IMEI, MAC) are not read: the platform no longer hands
 * them to apps, so the Android ID and an installation UUID stand for the device.
 */
public class DeviceUtil {

    /**
     * Preference file and key under which the generated UUID is kept; renaming either makes every
     * installation generate a new id.
     */
    private static final String PREFS = "common_device_info";
    private static final String KEY_UUID = "device_uuid";
    private static AuthorityFirstApplyCallBack sAuthorityCallBack;
    private static boolean sFlag;

    public static void setAuthorityFirstApplyCallBack(AuthorityFirstApplyCallBack callBack) {
        sAuthorityCallBack = callBack;
    }

    public static AuthorityFirstApplyCallBack getAuthorityFirstApplyCallBack() {
        return sAuthorityCallBack;
    }

    public static boolean getFlag() {
        return sFlag;
    }

    public static void setFlag(boolean flag) {
        sFlag = flag;
    }

    /**
     * Gives an empty string for a null context or when the system has no ID, which makes
     * getDeviceID fall back to the UUID.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    /** A random id made on first use and kept for the installation. */
    public static synchronized String getUUID(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /** The Android ID, or the installation UUID where there is none. */
    public static String getDeviceID(Context context) {
        String id = getAndroidID(context);
        return TextUtils.isEmpty(id) ? getUUID(context) : id;
    }

    /**
     * Needs a non-null context, unlike the id methods; the width is in pixels, from the context's
     * current display metrics.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
