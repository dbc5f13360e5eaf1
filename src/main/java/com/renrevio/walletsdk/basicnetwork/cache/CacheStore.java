/*
 * A String-to-String map: get reads one key, getAll every pair, put writes one pair and deleteAll
 * empties it.
 */
package com.renrevio.walletsdk.basicnetwork.cache;

import java.util.Map;

/**
 * Where a CacheManager keeps its values.
 */
public interface CacheStore {
    void deleteAll();

    String get(String key);

    Map<String, String> getAll();

    void put(String key, String value);
}
