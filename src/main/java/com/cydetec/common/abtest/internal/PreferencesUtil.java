/*
 * Static helpers that read and write single typed values in Android SharedPreferences files chosen
 * by name. Every call finds its file through getSharedPreferences. That method falls back to a
 * package-derived default name when the given name is empty, and it caches each opened instance in
 * a static map. Writes use commit, so they finish synchronously and return whether the write
 * succeeded, and the calling thread waits for the disk.
 */
package com.cydetec.common.abtest.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PreferencesUtil {
    /**
     * Cache keyed by file name, touched only inside the synchronized getSharedPreferences. Entries
     * are never removed, so it keeps one instance per distinct name for the life of the process.
     */
    private static Map<String, SharedPreferences> sSharedPreferencesMap = new HashMap<String, SharedPreferences>();
    private PreferencesUtil() {
        // Throws so that even reflective instantiation fails; every member is static.
        throw new IllegalStateException("Do not need instantiate!");
    }

    public static boolean getBoolean(Context context, String key, boolean defValue, String sharedPreferencesKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPreferencesKey);
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * Builds the package name plus "_preferences", the same naming the platform uses for default
     * preferences; for example, package com.example.app gives com.example.app_preferences.
     */
    private static String getDefaultSharedPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    private static int getDefaultSharedPreferencesMode() {
        return Context.MODE_PRIVATE;
    }

    public static float getFloat(Context context, String key, float defValue, String sharedPreferencesKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPreferencesKey);
        return sharedPreferences.getFloat(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue, String sharedPreferencesKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPreferencesKey);
        return sharedPreferences.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue, String sharedPreferencesKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPreferencesKey);
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * Synchronized so two threads asking for the same name cannot both miss the cache and store
     * separate entries. A null name and an empty name both resolve to the default file, so either
     * one reads what the three-argument putString wrote.
     */
    private static synchronized SharedPreferences getSharedPreferences(Context context, String sharedPreferencesKey) {
        if (TextUtils.isEmpty(sharedPreferencesKey)) {
            sharedPreferencesKey = getDefaultSharedPreferencesName(context);
        }
        SharedPreferences sharedPreferences =  sSharedPreferencesMap.get(sharedPreferencesKey);
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(sharedPreferencesKey,
                    getDefaultSharedPreferencesMode());
            sSharedPreferencesMap.put(sharedPreferencesKey, sharedPreferences);
        }
        return sharedPreferences;
    }

    public static String getString(Context context, String key, String defValue, String sharedPreferencesKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPreferencesKey);
        return sharedPreferences.getString(key, defValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value, String sharedPreferencesKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPreferencesKey);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(key, value);
        // Returns false when the write to storage failed, so callers can detect a lost value.
        return edit.commit();
    }

    public static boolean putFloat(Context context, String key, float value, String sharedPreferencesKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPreferencesKey);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putFloat(key, value);
        return edit.commit();
    }

    public static boolean putInt(Context context, String key, int value, String sharedPreferencesKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPreferencesKey);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    public static boolean putLong(Context context, String key, long value, String sharedPreferencesKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPreferencesKey);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(key, value);
        return edit.commit();
    }

    /**
     * This overload always writes to the default file; to read the value back, call getString with
     * a null or empty file name.
     */
    public static boolean putString(Context context, String key, String value) {
        return putString(context, key, value, getDefaultSharedPreferencesName(context));
    }

    public static boolean putString(Context context, String key, String value, String sharedPreferencesKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPreferencesKey);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        return edit.commit();
    }
}
