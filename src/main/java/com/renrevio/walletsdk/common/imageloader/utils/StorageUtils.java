/*
 * Uses the external cache folder, or the internal one when getExternalCacheDir returns null, and
 * makes a "bkjf_wallet_images" subfolder there. If mkdirs fails, the path is still returned, and
 * BaseDiskCache tries to create it again when it is used.
 */
package com.renrevio.walletsdk.common.imageloader.utils;

import android.content.Context;

import java.io.File;

/**
 * Where pictures are cached: the app's external cache folder, or its internal one.
 */
public class StorageUtils {

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File images = new File(dir, "bkjf_wallet_images");
        if (!images.exists()) {
            images.mkdirs();
        }
        return images;
    }
}
