/*
 * Settings for BKImageLoader, made by the nested Builder, whose build hands itself to the private
 * constructor. The constructor fills a memory cache, disk cache, downloader or options left null
 * with defaults: a WeakMemoryCache, an UnlimitedDiskCache in the StorageUtils folder, a
 * BaseImageDownloader with a 5000 ms connect timeout and a 20000 ms read timeout, and untouched
 * DisplayImageOptions. The builder keeps only the application context.
 */
package com.renrevio.walletsdk.common.imageloader.core;

import android.content.Context;

import com.renrevio.walletsdk.common.imageloader.cache.disc.impl.BaseDiskCache;
import com.renrevio.walletsdk.common.imageloader.cache.disc.impl.UnlimitedDiskCache;
import com.renrevio.walletsdk.common.imageloader.cache.disc.naming.FileNameGenerator;
import com.renrevio.walletsdk.common.imageloader.cache.memory.MemoryCache;
import com.renrevio.walletsdk.common.imageloader.cache.memory.impl.WeakMemoryCache;
import com.renrevio.walletsdk.common.imageloader.core.assist.QueueProcessingType;
import com.renrevio.walletsdk.common.imageloader.core.download.BaseImageDownloader;
import com.renrevio.walletsdk.common.imageloader.utils.StorageUtils;

/**
 * The image loader's settings: threads, caches, downloader and default options. Limits that this
 * loader does not apply (memory size, file counts) are taken and kept as given.
 */
public class ImageLoaderConfiguration {
    /**
     * Size of BKImageLoader's fixed pool, always at least 1.
     */
    final int threadPoolSize;
    final int threadPriority;
    final QueueProcessingType tasksProcessingType;
    /**
     * Never null after construction; BKImageLoader calls this cache and the disk cache and
     * downloader below without null checks.
     */
    final MemoryCache memoryCache;
    final BaseDiskCache diskCache;
    final BaseImageDownloader downloader;
    final DisplayImageOptions defaultDisplayImageOptions;
    final boolean writeLogs;

    private ImageLoaderConfiguration(Builder builder) {
        threadPoolSize = builder.threadPoolSize;
        threadPriority = builder.threadPriority;
        tasksProcessingType = builder.tasksProcessingType;
        memoryCache = builder.memoryCache != null ? builder.memoryCache : new WeakMemoryCache();
        // The cache folder is looked up and created through StorageUtils only when no disk cache
        // was given.
        diskCache = builder.diskCache != null ? builder.diskCache : new UnlimitedDiskCache(StorageUtils.getCacheDirectory(builder.context));
        // Timeouts are in milliseconds and are passed to HttpURLConnection for http and https
        // urls.
        downloader = builder.downloader != null ? builder.downloader : new BaseImageDownloader(builder.context, 5000, 20000);
        defaultDisplayImageOptions = builder.defaultDisplayImageOptions != null ? builder.defaultDisplayImageOptions : new DisplayImageOptions.Builder().build();
        writeLogs = builder.writeLogs;
    }

    public static class Builder {
        private final Context context;
        /**
         * Default pool of three threads; the default priority is NORM_PRIORITY - 2, which is 3,
         * and the default order is FIFO.
         */
        private int threadPoolSize = 3;
        private int threadPriority = Thread.NORM_PRIORITY - 2;
        private QueueProcessingType tasksProcessingType = QueueProcessingType.FIFO;
        private MemoryCache memoryCache;
        private BaseDiskCache diskCache;
        private BaseImageDownloader downloader;
        private DisplayImageOptions defaultDisplayImageOptions;
        private boolean writeLogs;
        private int maxImageWidthForMemoryCache;
        private int maxImageHeightForMemoryCache;
        private int memoryCacheSizePercentage;
        private long diskCacheSize;
        private int diskCacheFileCount;
        private FileNameGenerator diskCacheFileNameGenerator;
        private boolean denyCacheImageMultipleSizesInMemory;

        public Builder(Context context) {
            // Only the application context is kept, so a passed activity is not held; a null
            // context fails here with a NullPointerException.
            this.context = context.getApplicationContext();
        }

        public Builder threadPriority(int priority) {
            // Clamped to Thread.MIN_PRIORITY through Thread.MAX_PRIORITY, 1 to 10; for example, 0
            // becomes 1 and 12 becomes 10.
            threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
            return this;
        }

        public Builder threadPoolSize(int size) {
            // Values below 1 become 1, so 0 or -3 give a one-thread pool;
            // Executors.newFixedThreadPool would reject a size of 0.
            threadPoolSize = Math.max(1, size);
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            denyCacheImageMultipleSizesInMemory = true;
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            tasksProcessingType = type;
            return this;
        }

        /**
         * Left null, this becomes a WeakMemoryCache, whose entries the garbage collector may drop
         * at any time.
         */
        public Builder memoryCache(MemoryCache cache) {
            memoryCache = cache;
            return this;
        }

        public Builder memoryCacheExtraOptions(int maxImageWidth, int maxImageHeight) {
            maxImageWidthForMemoryCache = maxImageWidth;
            maxImageHeightForMemoryCache = maxImageHeight;
            return this;
        }

        public Builder memoryCacheSizePercentage(int percentage) {
            memoryCacheSizePercentage = percentage;
            return this;
        }

        public Builder diskCacheFileNameGenerator(FileNameGenerator generator) {
            diskCacheFileNameGenerator = generator;
            return this;
        }

        public Builder diskCacheSize(long maxSize) {
            diskCacheSize = maxSize;
            return this;
        }

        /**
         * Left null, this becomes an UnlimitedDiskCache in the StorageUtils folder.
         */
        public Builder diskCache(BaseDiskCache cache) {
            diskCache = cache;
            return this;
        }

        public Builder diskCacheFileCount(int maxFileCount) {
            diskCacheFileCount = maxFileCount;
            return this;
        }

        /**
         * Left null, this becomes a BaseImageDownloader with 5000 ms and 20000 ms timeouts.
         */
        public Builder imageDownloader(BaseImageDownloader imageDownloader) {
            downloader = imageDownloader;
            return this;
        }

        /**
         * Left null, this becomes options from an untouched builder, with both caches off.
         */
        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            defaultDisplayImageOptions = options;
            return this;
        }

        /**
         * Only turns logging on; the same builder cannot turn it off again.
         */
        public Builder writeDebugLogs() {
            writeLogs = true;
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
