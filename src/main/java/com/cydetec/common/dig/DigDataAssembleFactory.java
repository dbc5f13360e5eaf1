/*
 * Fallback helper for reading device params from a map that the app supplies.
 */
package com.cydetec.common.dig;

import android.text.TextUtils;

import java.util.Map;

/**
 * Reads the device params that the app hands in as a map.
 */
final class DigDataAssembleFactory {
    private DigDataAssembleFactory() {
    }

    /** The map's non-empty value for the key, else the current value. */
    static String getParamsFromDataMap(Map<String, String> data, String key, String current) {
        // A missing key gives null, which also falls back. For example, with the key absent and
        // current "x", the result is "x".
        String value = data.get(key);
        return TextUtils.isEmpty(value) ? current : value;
    }
}
