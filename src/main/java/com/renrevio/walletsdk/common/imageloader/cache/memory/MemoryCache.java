/*
 * Keyed picture store that BKImageLoader reads and fills, using each picture's url as the key.
 */
package com.renrevio.walletsdk.common.imageloader.cache.memory;

import android.graphics.Bitmap;

/**
 * Pictures kept in memory by key.
 */
public interface MemoryCache {
    boolean put(String key, Bitmap value);

    Bitmap get(String key);
}
