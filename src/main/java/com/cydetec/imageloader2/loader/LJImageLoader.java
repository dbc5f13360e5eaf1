/*
 * Keeps the application context once init has run and uses it only for operations on Glide's
 * caches. Each request builder uses the context passed to with instead. Before init, trimMemory,
 * clearAllMemoryCaches and clearDiskCache do nothing.
 */
package com.cydetec.imageloader2.loader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.cydetec.imageloader2.config.SingleConfig;

import app.imageloader.ImageLoaderFacade;

/**
 * The app's image loading entry: LJImageLoader.with(context).url(...).into(view), on Glide. init
 * also sets up the other entry, ImageLoaderFacade (ImageLoader2's requests).
 */
public class LJImageLoader {

    private static Context sContext;

    public static void init(Context context) {
        // Stores the application context, so the static field never keeps an activity alive.
        sContext = context.getApplicationContext();
        ImageLoaderFacade.initDefault(sContext);
    }

    public static SingleConfig.ConfigBuilder with(Context context) {
        return new SingleConfig.ConfigBuilder(context);
    }

    public static void trimMemory(int level) {
        if (sContext != null) {
            Glide.get(sContext).trimMemory(level);
        }
    }

    public static void clearAllMemoryCaches() {
        if (sContext != null) {
            Glide.get(sContext).clearMemory();
        }
    }

    /** Clears the disk cache on a worker thread, as Glide requires. */
    public static void clearDiskCache() {
        if (sContext == null) {
            return;
        }
        // Read once into a local before the thread starts, so the thread uses the value seen at
        // call time.
        final Context context = sContext;
        // Each call starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }, "LJImageLoader-clearDiskCache").start();
    }
}
