/*
 * A singleton that must be given a configuration through init once, after which loadImage runs
 * each load on a fixed thread pool. The background load tries the memory cache, then the disk
 * file, then the downloader, and fills the caches as the configuration's default display options
 * allow. onLoadingStarted runs on the caller's thread; the failure and completion callbacks are
 * posted to the main thread through ThreadUtil.runOnMain.
 */
package com.renrevio.walletsdk.common.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrevio.walletsdk.basicnetwork.utils.ThreadUtil;
import com.renrevio.walletsdk.common.imageloader.core.assist.FailReason;
import com.renrevio.walletsdk.common.imageloader.core.listener.ImageLoadingListener;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures in the background: from the memory cache, the disk cache or the downloader (then
 * cached as the options say); the listener hears the result on the main thread.
 */
public class BKImageLoader {
    /**
     * volatile, so the double-checked creation in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile BKImageLoader sInstance;

    private ImageLoaderConfiguration configuration;
    private ExecutorService executor;

    public static BKImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (BKImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new BKImageLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the first configuration takes effect, and the pool size is fixed from it; later calls,
     * even with other settings, are ignored.
     */
    public synchronized void init(ImageLoaderConfiguration config) {
        if (configuration == null) {
            configuration = config;
            executor = Executors.newFixedThreadPool(config.threadPoolSize);
        }
    }

    public void loadImage(final String uri, final ImageLoadingListener listener) {
        // Read once into a local, so the background task uses the same configuration that was
        // checked here.
        final ImageLoaderConfiguration config = configuration;
        if (config == null) {
            throw new IllegalStateException("BKImageLoader must be initialised with a configuration first");
        }
        if (listener != null) {
            // Called on the caller's thread, with a null view, before the url is checked, so a
            // load that fails at once still gets a start callback first.
            listener.onLoadingStarted(uri, null);
        }
        // A null or empty url fails at once with IO_ERROR and no cause; the failure is still
        // posted to the main thread, and the pool is not used.
        if (uri == null || uri.isEmpty()) {
            deliverFailure(uri, listener, new FailReason(FailReason.FailType.IO_ERROR, null));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = load(config, uri);
                    // A null bitmap with no exception means nothing could be decoded, so it is
                    // reported as DECODING_ERROR.
                    if (bitmap == null) {
                        deliverFailure(uri, listener, new FailReason(FailReason.FailType.DECODING_ERROR, null));
                        return;
                    }
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLoadingComplete(uri, null, bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception, such as a non-2xx HTTP status or a missing local file,
                    // becomes IO_ERROR carrying that exception; it is logged only when debug logs
                    // were turned on.
                    if (config.writeLogs) {
                        BKJFWalletLog.e("loadImage " + uri + ": " + e.getMessage());
                    }
                    deliverFailure(uri, listener, new FailReason(FailReason.FailType.IO_ERROR, e));
                }
            }
        });
    }

    /**
     * Uses only the configuration's default display options. A memory hit is returned at once;
     * otherwise an existing disk file is decoded with the options' bitmap config. If that gives
     * nothing, the download is saved to disk and decoded from the saved file, or decoded from a
     * fresh stream when disk caching is off or the save fails. Any non-null result is put into the
     * memory cache when memory caching is on.
     */
    private Bitmap load(ImageLoaderConfiguration config, String uri) throws Exception {
        DisplayImageOptions options = config.defaultDisplayImageOptions;
        Bitmap bitmap = options.cacheInMemory ? config.memoryCache.get(uri) : null;
        if (bitmap != null) {
            return bitmap;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inPreferredConfig = options.bitmapConfig;
        File cached = options.cacheOnDisk ? config.diskCache.get(uri) : null;
        if (cached != null && cached.exists()) {
            bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath(), decode);
        }
        if (bitmap == null) {
            try (InputStream in = config.downloader.getStream(uri)) {
                // The save reads the first stream to its end, so the picture is decoded from the
                // file that was just written.
                if (options.cacheOnDisk && config.diskCache.save(uri, in, null)) {
                    bitmap = BitmapFactory.decodeFile(config.diskCache.get(uri).getAbsolutePath(), decode);
                } else {
                    // The first stream may have been partly read by a failed save, so decoding
                    // opens a new stream from the downloader.
                    try (InputStream again = config.downloader.getStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(again, null, decode);
                    }
                }
            }
        }
        if (bitmap != null && options.cacheInMemory) {
            config.memoryCache.put(uri, bitmap);
        }
        return bitmap;
    }

    /**
     * Posts onLoadingFailed to the main thread with a null view; with a null listener the posted
     * task does nothing.
     */
    private void deliverFailure(final String uri, final ImageLoadingListener listener, final FailReason reason) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadingFailed(uri, null, reason);
                }
            }
        });
    }
}
