/*
 * Wraps one private preferences file, reached through ContextHolder's context. Without a context
 * every getter returns its default and put stores nothing. put picks the typed editor call from
 * the value's runtime class and commits with apply.
 */
package com.ke.live.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The live SDK's own preferences file ("live_sdk_sp"), through the application context. */
public class SharedPreferencesUtil {

    private static final String NAME = "live_sdk_sp";
    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        // Fetched anew on every call, so a context set after startup takes effect for the next
        // read or write.
        Context context = ContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences sp = sp();
        return sp == null ? defaultValue : sp.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = sp();
        return sp == null ? defaultValue : sp.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences sp = sp();
        return sp == null ? defaultValue : sp.getInt(key, defaultValue);
    }

    /** Stores a String, Boolean, Integer, Long or Float; other values as their text. */
    public void put(String key, Object value) {
        SharedPreferences sp = sp();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor e = sp.edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else {
            // Strings, Shorts, Doubles and everything else land here, so put("k", 1.5) stores the
            // text "1.5", which getString reads back.
            e.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes the file in the background, with
        // no result returned.
        e.apply();
    }
}
