/*
 * Every lookup goes through find, which walks the keys in order and returns the first value it can
 * turn into a long. getInt and getLong only apply the default or narrow that result, and ensureInt
 * also stores it back.
 */
package app.share;

import android.os.Bundle;

/**
 * Reads numbers from extras that may hold them as numbers or as strings (a route's query
 * parameters arrive as strings): the first key that holds a parsable value wins, else the default.
 */
public final class BundleUtil {

    private BundleUtil() {
    }

    /**
     * Returns null, not zero, for "nothing found", so callers can tell a missing value from a
     * stored 0.
     */
    private static Long find(Bundle bundle, String... keys) {
        if (bundle == null || keys == null) {
            return null;
        }
        for (String key : keys) {
            if (key == null || !bundle.containsKey(key)) {
                continue;
            }
            Object value = bundle.get(key);
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            if (value instanceof String) {
                // "42" and " 42 " both give 42; "12.7" fails here and falls through to the double
                // parse.
                try {
                    return Long.parseLong(((String) value).trim());
                } catch (NumberFormatException e) {
                    try {
                        // The cast truncates toward zero, so "12.7" gives 12 and "1e3" gives 1000.
                        return (long) Double.parseDouble(((String) value).trim());
                    } catch (NumberFormatException ignored) {
                        // not a number: try the next key
                    }
                }
            }
        }
        return null;
    }

    public static int getInt(Bundle bundle, int defaultValue, String... keys) {
        Long v = find(bundle, keys);
        // intValue keeps only the low 32 bits, so a long such as 4294967297 becomes 1.
        return v == null ? defaultValue : v.intValue();
    }

    public static int getInt(Bundle bundle, String key) {
        return getInt(bundle, 0, key);
    }

    public static long getLong(Bundle bundle, long defaultValue, String... keys) {
        Long v = find(bundle, keys);
        return v == null ? defaultValue : v;
    }

    public static long getLong(Bundle bundle, String key) {
        return getLong(bundle, 0L, key);
    }

    /**
     * As getInt, and writes the value back under the first key as an int, so that later plain
     * getInt(key) reads of the same bundle see a number.
     */
    public static int ensureInt(Bundle bundle, int defaultValue, String... keys) {
        int v = getInt(bundle, defaultValue, keys);
        if (bundle != null && keys != null && keys.length > 0 && keys[0] != null) {
            // Only the first key is written, even when the value came from a later key or from the
            // default.
            bundle.putInt(keys[0], v);
        }
        return v;
    }
}
