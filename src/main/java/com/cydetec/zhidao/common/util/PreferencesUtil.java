package com.cydetec.zhidao.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.zhidao.base.BaseApplicationLike;

/**
 * The app's own key-value settings, in one SharedPreferences file.
 */
public class PreferencesUtil {

    public static final String PREFS_NAME = "zhidao_prefs";
    private static volatile PreferencesUtil sInstance;
    private final SharedPreferences mPrefs;

    private PreferencesUtil(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferencesUtil getInstance() {
        if (sInstance == null) {
            synchronized (PreferencesUtil.class) {
                if (sInstance == null) {
                    sInstance = new PreferencesUtil(BaseApplicationLike.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public String getPrefString(String key) {
        return mPrefs.getString(key, null);
    }

    public String getPrefString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void setPrefString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public int getPrefInt(String key) {
        return mPrefs.getInt(key, 0);
    }

    public int getPrefInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void setPrefInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public long getPrefLong(String key) {
        return mPrefs.getLong(key, 0L);
    }

    public long getPrefLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public void setPrefLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public boolean getPrefBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public boolean getPrefBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void setPrefBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
