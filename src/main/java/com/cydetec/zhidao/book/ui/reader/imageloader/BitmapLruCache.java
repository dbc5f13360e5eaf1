/*
 * In-memory bitmap cache keyed by URL that evicts the least recently used entries once their total
 * size passes an eighth of the heap limit.
 */
package com.cydetec.zhidao.book.ui.reader.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapLruCache {
    private LruCache<String, Bitmap> memoryCache;

    public BitmapLruCache() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts kilobytes to match the budget's unit, so a 1080x1920 ARGB_8888 bitmap
                // counts as 8100.
                return value.getByteCount() / 1024;
            }
        };
    }

    public void putBitmap(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
    }

    public Bitmap getBitmap(String url) {
        return memoryCache.get(url);
    }
}
