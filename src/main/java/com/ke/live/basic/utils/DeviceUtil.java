/*
 * Reads device facts at call time; every method answers a null context or a missing system value
 * with false or "".
 */
package com.ke.live.basic.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

/** The device facts the live SDK branches on: maker, SDK level, accessibility. */
public class DeviceUtil {

    private static boolean maker(String name) {
        // The match ignores case, so a manufacturer reported as "OPPO" matches "oppo"; a null
        // manufacturer matches nothing.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase(name);
    }

    public static boolean isMeiZu() { return maker("meizu"); }
    public static boolean isOppo() { return maker("oppo"); }
    public static boolean isRealMe() { return maker("realme"); }

    public static int getSdkIntVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Also false when the system returns no AccessibilityManager.
        return am != null && am.isEnabled();
    }

    /** A stable id of this installation (ANDROID_ID; "" when unavailable). */
    public static String getDeviceID(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // CoreParameter.getDeviceId returns null where this returns "".
        return id == null ? "" : id;
    }
}
