/*
 * Reads and writes typed values in one private SharedPreferences file of the application. The file
 * is fetched fresh on each call, so the singleton holds no state of its own. String reads, string
 * writes and remove pass the key through name, which gives one key a stored name of its own; int,
 * long and boolean calls use the key as given.
 */
package com.cydetec.zhidao.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.zhidao.base.BaseApplicationLike;

/**
 * The app's own key-value settings, in the one SharedPreferences file of the application that
 * app.share.PreferenceHelper keeps too (a value stored here is read there under its name, all but the
 * recharge choices: see name).
 */
public class PreferencesUtil {

    public static final String PREFS_NAME = "zhidao_preferences";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PreferencesUtil sInstance;

    private PreferencesUtil() {
    }

    /**
     * The name a value is kept under: this version's list of recharge choices has a name of its own, as
     * PreferenceHelper keeps the account page's recharge config (another shape) under the plain name.
     */
    private static String name(String key) {
        // Example: the key account_recharge_configinfo is stored as
        // account_recharge_configinfo_v1; every other key is stored unchanged.
        return "account_recharge_configinfo".equals(key) ? "account_recharge_configinfo_v1" : key;
    }

    /** The file of the running application (the framework keeps it open). */
    private static SharedPreferences prefs() {
        return BaseApplicationLike.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferencesUtil getInstance() {
        if (sInstance == null) {
            synchronized (PreferencesUtil.class) {
                if (sInstance == null) {
                    sInstance = new PreferencesUtil();
                }
            }
        }
        return sInstance;
    }

    public String getPrefString(String key) {
        // An absent key gives null.
        return prefs().getString(name(key), null);
    }

    public String getPrefString(String key, String defValue) {
        return prefs().getString(name(key), defValue);
    }

    public void setPrefString(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // later read sees the new value.
        prefs().edit().putString(name(key), value).apply();
    }

    public int getPrefInt(String key) {
        // An absent key gives 0; the key is used as given, not through name.
        return prefs().getInt(key, 0);
    }

    public int getPrefInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void setPrefInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getPrefLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public long getPrefLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void setPrefLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getPrefBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public boolean getPrefBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setPrefBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        // Goes through name, so removing the recharge key removes its _v1 entry, not the plain
        // one.
        prefs().edit().remove(name(key)).apply();
    }
}
