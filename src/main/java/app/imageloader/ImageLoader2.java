/*
 * Declares what a loader must offer: starting an ImageRequest, running a download task in the
 * background, and handling Glide memory categories, low memory, trimming, clearing and cache
 * checks.
 */
package app.imageloader;

import android.content.Context;

import app.imageloader2.ImageDownloadTask;

import com.bumptech.glide.MemoryCategory;

import imageloader.ImageRequest;

public interface ImageLoader2 {

    public abstract void load(ImageRequest request);

    public abstract void runInBackground(ImageDownloadTask task);

    public abstract void setMemoryCategory(Context context, MemoryCategory flag);

    public abstract void onLowMemory2();

    abstract void clearMemory();

    abstract void trimMemory(int level);

    public abstract boolean isCached(String url);
}
