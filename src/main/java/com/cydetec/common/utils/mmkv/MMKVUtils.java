/*
 * Wraps one MMKV key-value store per id, opened in multi-process mode and cached in a static map,
 * so repeated getInstance calls with the same id share one wrapper. init should be called with a
 * Context before any store is opened. Reads return the caller's default and writes are skipped
 * whenever isInitialized is false.
 */
package com.cydetec.common.utils.mmkv;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.concurrent.ConcurrentHashMap;

public class MMKVUtils {
    /**
     * Keyed by store id; the no-argument getInstance uses "lib_utils".
     */
    private static final ConcurrentHashMap<String, MMKVUtils> map = new ConcurrentHashMap<>();
    private MMKV defaultMMKV;

    private MMKVUtils(String id) {
        defaultMMKV = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKVUtils getInstance() {
        return getInstance("lib_utils");
    }

    public static void init(Context context) {
        MMKV.initialize(context);
    }

    /**
     * True whenever this wrapper holds a store; the library's root directory is consulted only
     * when the store is null.
     */
    private boolean isInitialized() {
        if (defaultMMKV != null) {
            return true;
        }

        return MMKV.getRootDir() != null;
    }

    public int getInt(String key, int defaultValue) {
        if (isInitialized()) {
            return defaultMMKV.decodeInt(key, defaultValue);
        }
        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        if (isInitialized()) {
            return defaultMMKV.decodeLong(key, defaultValue);
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        if (isInitialized()) {
            return defaultMMKV.decodeString(key, defaultValue);
        }
        return defaultValue;
    }

    public void saveInt(String key, int value) {
        if (isInitialized()) {
            defaultMMKV.encode(key, value);
        }
    }

    public void saveLong(String key, long value) {
        if (isInitialized()) {
            defaultMMKV.encode(key, value);
        }
    }

    public void saveString(String key, String value) {
        if (isInitialized()) {
            defaultMMKV.encode(key, value);
        }
    }

    /**
     * Returns the cached wrapper for id, creating and caching one the first time that id is
     * requested.
     */
    public static MMKVUtils getInstance(String id) {
        MMKVUtils utils = map.get(id);
        if (utils == null) {
            utils = new MMKVUtils(id);
            map.put(id, utils);
        }

        return utils;
    }


}
