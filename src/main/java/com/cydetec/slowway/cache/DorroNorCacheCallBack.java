/*
 * Single-method hook that receives the batch of cached events as Gson JsonElements, ready for a
 * request's list.
 */
package com.cydetec.slowway.cache;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * Told by DorroNorCacheManager when the cached events are to be sent (count reached or expired).
 */
public interface DorroNorCacheCallBack {
    void onReadyProcessCache(List<JsonElement> cacheData);
}
