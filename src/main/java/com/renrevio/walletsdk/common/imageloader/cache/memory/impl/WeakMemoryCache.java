/*
 * Maps keys to weak references behind the instance lock. put always reports success and replaces
 * any earlier entry for the key. get returns null both for an unknown key and for a key whose
 * picture has been collected, and such entries stay in the map.
 */
package com.renrevio.walletsdk.common.imageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.renrevio.walletsdk.common.imageloader.cache.memory.MemoryCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Memory cache that holds its pictures weakly: the garbage collector may drop any of them.
 */
public class WeakMemoryCache implements MemoryCache {
    private final Map<String, WeakReference<Bitmap>> map = new HashMap<>();

    @Override
    public synchronized boolean put(String key, Bitmap value) {
        map.put(key, new WeakReference<>(value));
        return true;
    }

    @Override
    public synchronized Bitmap get(String key) {
        WeakReference<Bitmap> ref = map.get(key);
        return ref == null ? null : ref.get();
    }
}
