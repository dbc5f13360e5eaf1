package com.renrevio.walletsdk.common.imageloader.cache.disc.impl;

import android.graphics.Bitmap;

import com.renrevio.walletsdk.common.imageloader.cache.disc.naming.FileNameGenerator;
import com.renrevio.walletsdk.common.imageloader.core.DefaultConfigurationFactory;
import com.renrevio.walletsdk.common.imageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Disk cache limited by age. If age of cached file exceeds defined limit then it'll be deleted from cache.
 *
 */
public class LimitedAgeDiskCache extends BaseDiskCache {

    private final long maxFileAge;

    /**
     * Holds the first-seen or save time per file. The map is synchronized because get, save and
     * remove all modify it.
     */
    private final Map<File, Long> loadingDates = Collections.synchronizedMap(new HashMap<>());

    /**
     * @param cacheDir        Directory for file caching
     * @param maxAge          Max file age (in seconds). If file age will exceed this value then it'll be removed on next treatment (and therefore be reloaded).
     */
    public LimitedAgeDiskCache(File cacheDir, long maxAge) {
        this(cacheDir, null, DefaultConfigurationFactory.createFileNameGenerator(), maxAge);
    }

    public LimitedAgeDiskCache(File cacheDir, File reserveCacheDir, long maxAge) {
        this(cacheDir, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator(), maxAge);
    }

    public LimitedAgeDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator, long maxAge) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
        // For example, maxAge 3600 seconds becomes 3,600,000 ms.
        this.maxFileAge = maxAge * 1000; // to milliseconds
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        boolean saved = super.save(imageUri, bitmap);
        // Usage is recorded even when super.save returns false.
        rememberUsage(imageUri);
        return saved;
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        boolean saved = super.save(imageUri, imageStream, listener);
        rememberUsage(imageUri);
        return saved;
    }

    /**
     * {@inheritDoc}
     * <p>Deletes the cached file if it is too old</p>
     */
    @Override
    public File get(String imageUri) {
        File file = super.get(imageUri);
        if (file != null && file.exists()) {
            long currentTime = System.currentTimeMillis();
            boolean cleared = false;
            Long loadingDate = loadingDates.get(file);
            // A file not yet tracked, for example one cached before this instance, is dated by its
            // last-modified time.
            if (loadingDate == null) {
                loadingDate = file.lastModified();
            }else{
                cleared = true;
            }

            // An expired file is deleted, but the same File object is still returned. Callers must
            // check exists().
            if (currentTime - loadingDate> maxFileAge) {
                file.delete();
                loadingDates.remove(file);
            }else if(!cleared){
                loadingDates.put(file, loadingDate);
            }
        }
        return file;
    }

    @Override
    public boolean remove(String imageUri) {
        // The date is dropped before deleting, so a re-saved file starts a fresh age.
        File file =  getFile(imageUri);
        loadingDates.remove(file);
        return super.remove(imageUri);
    }

    @Override
    public void clear() {
        super.clear();
        loadingDates.clear();
    }

    /** Remember the date of usage of image with <b>imageUri</b> */
    private void rememberUsage(String imageUri) {
        File file = getFile(imageUri);
        long currentTime = System.currentTimeMillis();
        // The last-modified time is set as well, so the fallback in get still sees the save time
        // after the map is lost.
        file.setLastModified(currentTime);
        loadingDates.put(file, currentTime);
    }
}
