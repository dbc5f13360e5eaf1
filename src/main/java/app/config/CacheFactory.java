/*
 * Static factory methods that each build a new filter, cleaner, namer or formatter with fixed
 * settings; nothing is cached or shared between calls.
 */
package app.config;

import app.filter.FileCondition;
import app.filter.MinSizeFileCondition;
import app.format.DefaultLogFormatter;
import app.format.LogFormatter;
import app.naming.FileNamer;
import app.naming.TimestampFileNamer;
import cache.clean.ExpiredFileCleaner;
import cache.clean.FileCleaner;

/**
 * <p>
 * 缓存配置工厂
 */
public class CacheFactory {
    public static FileCondition createMemoryCache() {
        // The threshold passed to MinSizeFileCondition is 1 * 1024 * 1024 = 1,048,576.
        long maxSize = 1 * 1024 * 1024;
        return new MinSizeFileCondition(maxSize);
    }

    public static FileCleaner createDiskCache() {
        // Computed in int arithmetic: 7 * 24 * 3600 * 1000 = 604,800,000, which stays below the
        // int maximum and widens to long unchanged; that is one week in milliseconds.
        long maxAge = 7 * 24 * 3600 * 1000;
        return new ExpiredFileCleaner(maxAge);
    }

    public static FileNamer createTransformer() {
        return new TimestampFileNamer();
    }

    public static LogFormatter createDispatcher() {
        return new DefaultLogFormatter();
    }
}
