/*
 * Reads and writes longs in a private SharedPreferences file chosen by name. Writes use apply,
 * which updates memory at once and writes to disk in the background, and deleteAll removes every
 * key of that file.
 */
package com.renrevio.walletsdk.basicnetwork.utils;

import android.content.Context;

/**
 * Numbers kept in a named preferences file.
 */
public class SpUtil {

    public static long getLong(Context context, String fileName, String key, long defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void deleteAll(Context context, String fileName) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
