/*
 * Stores beans as Gson JSON strings in a Bundle and reads them back with the given class; the
 * putObject/putToBundle and getObject/getFromBundle pairs only forward to put and get.
 */
package app.share;

import android.os.Bundle;

import com.google.gson.Gson;

/**
 * Keeps a bean in a Bundle (as JSON, under a key) across a screen's recreation, and reads it back.
 */
public class BundleUtil2 {
    /**
     * One Gson is shared by all calls; a Gson instance can be used from several threads.
     */
    private static final Gson GSON = new Gson();

    private BundleUtil2() {
    }

    public static void put(Bundle bundle, String key, Object value) {
        if (bundle != null) {
            // A null bean is stored as a null string, which get then reports as null.
            bundle.putString(key, value == null ? null : GSON.toJson(value));
        }
    }

    public static void putObject(Bundle bundle, String key, Object value) {
        put(bundle, key, value);
    }

    public static void putToBundle(Bundle bundle, String key, Object value) {
        put(bundle, key, value);
    }

    /** The bean kept under the key, or null when there is none or it can't be read. */
    public static <T> T get(Bundle bundle, String key, Class<T> type) {
        String json = bundle == null ? null : bundle.getString(key);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T getObject(Bundle bundle, String key, Class<T> type) {
        return get(bundle, key, type);
    }

    public static <T> T getFromBundle(Bundle bundle, String key, Class<T> type) {
        return get(bundle, key, type);
    }
}
