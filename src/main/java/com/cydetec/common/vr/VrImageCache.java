/*
 * Keeps up to twelve decoded bitmaps in memory, keyed by URL string, behind one process-wide
 * instance. On a miss, get falls through to the LruCache create hook, which, only after
 * setTrueRequest(true), asks the shared OkHttp client for a response served from its cache alone
 * and decodes it at screen size. Bitmaps pushed out by eviction, including by clear, are recycled,
 * so a bitmap handed out earlier is unusable once it leaves the cache.
 */
package com.cydetec.common.vr;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.base.VrBaseInProcess;
import com.cydetec.common.vr.cache.WebViewCacheInterceptorInst;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.util.ScreenUtil;
import com.cydetec.common.vr.util.TextureHelper;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VrImageCache {

    private static final String TAG = "VrImageCache";

    private static VrImageCache INSTANCE = new VrImageCache();

    private LruCache<String, Bitmap> mCache;

    /**
     * Gate for create: while false, which is the starting value, a miss returns null without
     * touching the HTTP client.
     */
    private boolean mTrueRequest;

    private VrImageCache() {

        // Capacity 12 counts entries, not bytes, because sizeOf gives every bitmap a weight of 1;
        // putting a 13th key evicts the least recently used one.
        mCache = new LruCache<String, Bitmap>(12) {

            @Override
            public void resize(int maxSize) {
                super.resize(maxSize);
                VrLog.d("%s %s resize %s", "vr_cache", TAG, maxSize);
            }

            @Override
            public void trimToSize(int maxSize) {
                super.trimToSize(maxSize);
                VrLog.d("%s %s trimToSize %s", "vr_cache", TAG, maxSize);
            }

            @Override
            protected Bitmap create(String key) {

                // A null result from create means LruCache stores nothing for the key, so the next
                // get tries again.
                if (!mTrueRequest) {
                    return null;
                }

                try {
                    // onlyIfCached makes OkHttp answer from its cache alone; an uncached URL comes
                    // back as an unsuccessful response instead of a network request.
                    Request request = new Request.Builder()
                            .url(key)
                            .cacheControl(new CacheControl.Builder().onlyIfCached().build())
                            .build();
                    OkHttpClient httpClient = WebViewCacheInterceptorInst.getInstance().getHttpClient();
                    if (httpClient == null) {
                        VrLog.d("%s httpClient is null", "vr_cache");
                        return null;
                    }
                    Response response = httpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // Each screen dimension is read from the VrBase context first and, if that
                        // reports 0, from the in-process context; the pair is passed as the decode
                        // bounds.
                        int width = ScreenUtil.getScreenWidth(VrBase.getApplicationContext());
                        width = width == 0 ? ScreenUtil.getScreenWidth(VrBaseInProcess.getApplicationContext()) : width;
                        int height = ScreenUtil.getScreenHeight(VrBase.getApplicationContext());
                        height = height == 0 ? ScreenUtil.getScreenHeight(VrBaseInProcess.getApplicationContext()) : height;
                        Bitmap bmp = TextureHelper.produceBitMapByResponse(response, width, height);
                        VrLog.d("%s %s 从okhttp 缓存中获取 success %s %s %s",
                                "vr_cache", TAG, bmp != null, bmp == null ? "null" : bmp.getAllocationByteCount(), key);
                        return bmp;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Only evictions recycle; replacing a key with put or removing it passes
                // evicted=false and leaves the old bitmap to whoever holds it.
                if (evicted && oldValue != null) {
                    oldValue.recycle();
                    VrLog.d("%s %s entryRemove key %s", "vr_cache", TAG, key);
                }
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return 1;
            }
        };

    }

    public static VrImageCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        // evictAll evicts with evicted=true, so every cached bitmap is recycled here.
        mCache.evictAll();
    }

    public Bitmap get(String key) {
        return mCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        mCache.put(key, bitmap);
    }

    /**
     * Affects only later misses; bitmaps already cached or put directly are unaffected.
     */
    public void setTrueRequest(boolean trueRequest) {
        mTrueRequest = trueRequest;
    }
}
