/*
 * Passes app lifecycle events to the image loader: init, memory trimming and clearing caches. It
 * does this only when not running as a plugin. onCreate needs application() set first, since init
 * reads the stored context.
 */
package com.cydetec.zhidao.base;

import com.cydetec.imageloader2.loader.LJImageLoader;

public class LibraryApplicationLike extends BaseApplicationLike {

    public void onCreate() {
        if (!isPlugin()) {
            LJImageLoader.init(getApplicationContext());
        }
    }


    public void onTrimMemory(int level) {
        if (!isPlugin()) {
            LJImageLoader.trimMemory(level);
        }
    }


    public void onLowMemory() {
        if (!isPlugin()) {
            LJImageLoader.clearAllMemoryCaches();
        }
    }
}
