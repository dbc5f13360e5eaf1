/*
 * Each call opens the private preferences file and writes or reads one key; the callers supply the
 * keys. Writes use apply, so the next read sees the new value at once while the disk write
 * finishes in the background.
 */
package com.ke.crashly.uploadView.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The upload screen's saved choices: the picked day and the path of the packed logs that the title
 * bar shares.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "globalinformation_upload_log";

    /**
     * Android caches SharedPreferences by name, so calling this on every access does not reread
     * the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setTime(Context context, String key, long time) {
        prefs(context).edit().putLong(key, time).apply();
    }

    public static void setPath(Context context, String key, String path) {
        prefs(context).edit().putString(key, path).apply();
    }

    /** The saved path, or an empty string. */
    public static String getPath(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
