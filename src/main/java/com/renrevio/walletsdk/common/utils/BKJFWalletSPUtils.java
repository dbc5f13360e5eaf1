/*
 * Reads and writes single values in private SharedPreferences files named by the caller. put picks
 * the typed setter from the value's runtime type, and get picks the typed getter from the
 * default's type. A key must therefore be read with a default of the same type it was written
 * with.
 */
package com.renrevio.walletsdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept by the wallet SDK, one preferences file per name; the default value's type decides
 * how a value is read.
 */
public class BKJFWalletSPUtils {

    private static SharedPreferences sp(String fileName, Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void put(String fileName, Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(fileName, context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, a Double for instance, is stored as its toString text, and a null
            // value stores null for the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but a following get in this process already sees
        // the new value.
        editor.apply();
    }

    /**
     * If the default's type differs from the stored type, SharedPreferences throws
     * ClassCastException.
     */
    public static Object get(String fileName, Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(fileName, context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null or non-primitive default reads the key as a String, e.g. a Double default of 0.5
        // gives the stored text or "0.5".
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void clear(String fileName, Context context) {
        sp(fileName, context).edit().clear().apply();
    }
}
