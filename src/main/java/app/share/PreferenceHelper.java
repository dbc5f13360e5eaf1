/*
 * Every accessor goes through the static preferences() lookup, so all reads and writes use one
 * private SharedPreferences file, with the lazily created singleton adding only the Gson instance.
 * Getters return a fixed or caller-given default for absent keys. Each setter opens a fresh editor
 * and ends with apply(), so the change shows in memory at once and reaches disk asynchronously.
 * putObject and getObject turn values to and from JSON text under the same key.
 */
package app.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import app.base2.AppGlobals;

/**
 * The app's key-value store: one SharedPreferences file of the application. Objects are kept as
 * JSON.
 */
public class PreferenceHelper {

    private static final String FILE = "zhidao_preferences";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PreferenceHelper instance;

    private final Gson gson = new Gson();

    private PreferenceHelper() {
    }

    /** The file of the running application (the framework keeps it open). */
    public static SharedPreferences preferences() {
        // Looked up on every call rather than held in a field, so every accessor depends on
        // AppGlobals.getContext() being available when it runs.
        return AppGlobals.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance() {
        // The unsynchronized check skips the lock once the instance exists; the second check
        // inside the lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper();
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        // An absent key gives null.
        return preferences().getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    /**
     * The stored value, or the default when there is none.
     */
    public String getStringOrDefault(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // An absent key reads as false, just as getInt and getLong read one as 0.
        return preferences().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return preferences().getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /**
     * Stores a string, boolean, int, long or float under its own type; anything else as text.
     */
    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type goes in as its text: a Double 1.5 becomes "1.5" and must be read back
            // with getString. A null value reaches putString(key, null), which SharedPreferences
            // treats as removing the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public void putObject(String key, Object value) {
        // A null object goes through putString(key, null), so the key is removed and getObject
        // then returns null.
        putString(key, value == null ? null : gson.toJson(value));
    }

    public <T> T getObject(String key, Class<T> type) {
        String json = getString(key);
        // An absent key and an empty string both give null without reaching Gson.
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
