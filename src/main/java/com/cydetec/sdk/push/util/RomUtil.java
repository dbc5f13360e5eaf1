/*
 * Each check asks whether Build.MANUFACTURER or Build.BRAND contains one of a maker's names, so a
 * match is a case-insensitive substring test on either field.
 */
package com.cydetec.sdk.push.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Which phone maker's system the app runs on, from the build's manufacturer and brand: each
 * maker's push service works only on its own phones.
 */
public final class RomUtil {
    private RomUtil() {
    }

    public static boolean isEmui() {
        return is("huawei") || is("honor");
    }

    public static boolean isMiui() {
        return is("xiaomi") || is("redmi");
    }

    public static boolean isOppo() {
        return is("oppo") || is("realme") || is("oneplus");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    private static boolean is(String maker) {
        return matches(Build.MANUFACTURER, maker) || matches(Build.BRAND, maker);
    }

    private static boolean matches(String value, String maker) {
        // Locale.ROOT keeps the lowercasing the same whatever the device language is. An empty or
        // null field never matches.
        return !TextUtils.isEmpty(value) && value.toLowerCase(Locale.ROOT).contains(maker);
    }
}
