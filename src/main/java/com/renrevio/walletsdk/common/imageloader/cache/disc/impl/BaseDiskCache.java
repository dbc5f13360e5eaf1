/*
 * Maps a picture url to a file in the cache folder through the name generator, and reads, writes,
 * deletes or clears those files. Every operation goes through getFile, which picks the folder
 * again on each call, so a folder that has disappeared is created again or replaced by the reserve
 * folder. Stream saves write to a ".tmp" file beside the target first and rename it into place, so
 * the real name never holds a half-written picture.
 */
package com.renrevio.walletsdk.common.imageloader.cache.disc.impl;

import android.graphics.Bitmap;

import com.renrevio.walletsdk.common.imageloader.cache.disc.naming.FileNameGenerator;
import com.renrevio.walletsdk.common.imageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures cached as files in a folder (or a reserve folder when the first is not there), named by
 * the file name generator.
 */
public class BaseDiskCache {
    protected final File cacheDir;
    protected final File reserveCacheDir;
    protected final FileNameGenerator fileNameGenerator;

    public BaseDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    /**
     * Returns the file where the url would be stored, whether or not it exists; callers check
     * exists() themselves.
     */
    public File get(String imageUri) {
        return getFile(imageUri);
    }

    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        File file = getFile(imageUri);
        // The temp name is the target path plus ".tmp"; for example, a target named "12345" is
        // written first as "12345.tmp".
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        boolean loaded;
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(tmp))) {
            loaded = IoUtils.copyStream(imageStream, os, listener);
        }
        // A copy stopped by the listener and a failed rename both count as not loaded, and the
        // partial temp file is then deleted.
        if (loaded && !tmp.renameTo(file)) {
            loaded = false;
        }
        if (!loaded) {
            tmp.delete();
        }
        return loaded;
    }

    /**
     * The bitmap is compressed as PNG straight to the final name, with no temp file, and the
     * result of compress is returned.
     */
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        File file = getFile(imageUri);
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    public boolean remove(String imageUri) {
        return getFile(imageUri).delete();
    }

    /**
     * Empties only the primary folder, never the reserve folder; entries that fail to delete stay.
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    protected File getFile(String imageUri) {
        File dir = cacheDir;
        // The reserve folder is used only when the primary folder is missing, cannot be created,
        // and the reserve folder exists or can be made. Otherwise the primary path is returned
        // even if that folder could not be created.
        if (!cacheDir.exists() && !cacheDir.mkdirs() && reserveCacheDir != null
                && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
            dir = reserveCacheDir;
        }
        return new File(dir, fileNameGenerator.generate(imageUri));
    }
}
