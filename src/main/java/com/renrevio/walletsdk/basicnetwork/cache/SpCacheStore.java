/*
 * Implements CacheStore over one private SharedPreferences file named by the caller, with writes
 * applied through apply().
 */
package com.renrevio.walletsdk.basicnetwork.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SpCacheStore implements CacheStore {

    /**
     * 持久化类
     */
    private final SharedPreferences mSharedPreferences;

    public SpCacheStore(Context context, String fileName) {
        mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    @Override
    public void deleteAll() {
        if (mSharedPreferences != null) {
            // apply() updates memory at once and writes to disk in the background, without
            // reporting failure.
            mSharedPreferences.edit().clear().apply();
        }
    }

    @Override
    public String get(String key) {
        if (mSharedPreferences != null) {
            // Returns null for a missing key.
            return mSharedPreferences.getString(key, null);
        } else {
            return null;
        }
    }

    @Override
    public Map<String, String> getAll() {
        if (mSharedPreferences != null) {
            // The cast is unchecked: the map holds whatever types the file contains, which are
            // strings as long as only put writes to it.
            return (Map<String, String>) mSharedPreferences.getAll();
        }
        return null;
    }

    @Override
    public void put(String key, String value) {
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putString(key, value).apply();
        }
    }
}
