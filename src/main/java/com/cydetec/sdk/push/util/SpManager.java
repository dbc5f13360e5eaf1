/*
 * Eager singleton around the SDK's private SharedPreferences file. init must run with a Context
 * before mPreferences is used, because the field stays null until then.
 */
package com.cydetec.sdk.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push SDK's preferences file, opened once at init.
 */
public final class SpManager {
    private static final String SP_NAME = "cydetec_push_sdk";
    private static final SpManager sInstance = new SpManager();
    private SharedPreferences mPreferences;

    private SpManager() {
    }

    public static SpManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // MODE_PRIVATE limits the file to this app. A second init reassigns the preferences of the
        // same file name.
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
