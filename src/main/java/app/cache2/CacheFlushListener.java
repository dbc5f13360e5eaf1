/*
 * Callback through which cached JSON items are delivered as one batch.
 */
package app.cache2;

import com.google.gson.JsonElement;

import java.util.List;

public interface CacheFlushListener {
    /**
     * 缓存数据回调。
     *
     * @param cachedItems 已缓存的预埋数据。
     */
    void onCacheFlush(List<JsonElement> cachedItems);
}
