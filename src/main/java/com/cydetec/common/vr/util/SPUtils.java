/*
 * Stores and reads typed values in one private preferences file, choosing the getter or setter
 * from the runtime type of the value or the default. The file comes from VrBase's context, or from
 * VrBaseInProcess's context when that is null. With neither context, put does nothing and get
 * returns the default. Types other than Boolean, Integer, Long and Float are stored and read as
 * strings.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.base.VrBaseInProcess;

/**
 * The VR SDK's preferences ("vr_sdk_sp"): get returns a value of the default's type.
 */
public final class SPUtils {
    private static final String FILE_NAME = "vr_sdk_sp";

    private SPUtils() {
    }

    private static SharedPreferences prefs() {
        Context context = VrBase.getApplicationContext();
        if (context == null) {
            context = VrBaseInProcess.getApplicationContext();
        }
        return context == null ? null : context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other object is saved through toString; a null value saves null, which
            // SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk asynchronously, so a get
        // right afterwards already sees the new value.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return defaultValue;
        }
        // If the key was stored with a different type than the default's, the platform getter
        // throws ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A Double default also lands here and is read as a string: with default 1.5 and the key
        // missing, the result is "1.5".
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
