/*
 * Static entry point that asks ImageLoaderConfig.getRequestManager for the current loader on each
 * call and forwards to it; init hands the app context and memory category to ImageLoaderConfig.
 * The two drawable fields are process-wide fallbacks that GlideImageLoader reads when a request
 * sets no placeholder or error image. init must run first, or newRequest reports an event and
 * returns null.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.imageloader2.ImageDownloadTask;
import app.imageloader2.StatsReporter;

import com.bumptech.glide.MemoryCategory;

import imageloader.ImageLoaderConfig;
import imageloader.ImageRequest;

public class ImageLoaderFacade {
    /**
     * Shared fallback used as the placeholder when a request gives none.
     */
    public static Drawable placeholder;
    /**
     * Shared fallback error image, used when a request has neither a positive getPlaceholderId nor
     * a placeholder drawable.
     */
    public static Drawable errorDrawable;

    public static void onLowMemory() {
        getImageLoader().onLowMemory2();
    }

    public static void clearMemory() {
        getImageLoader().clearMemory();
    }

    public static void runInBackground(ImageDownloadTask task) {
        getImageLoader().runInBackground(task);
    }

    public static ImageLoader2 getImageLoader() {
        return ImageLoaderConfig.getRequestManager();
    }

    public static void initDefault(final Context appContext) {
        init(appContext, MemoryCategory.NORMAL);
    }

    public static void init(final Context appContext, final MemoryCategory category) {
        ImageLoaderConfig.init(appContext, category);
    }

    public static void trimMemory2(int level) {
        getImageLoader().trimMemory(level);

    }

    public static ImageRequest.Builder newRequest() {
        if (ImageLoaderConfig.appContext == null) {
            StatsReporter.reportEvent("SampleImageLoader", "SampleImageLoader is not initialization");
            return null;
        }
        // The builder gets a null context here.
        return new ImageRequest.Builder(null);
    }

    public static ImageRequest.Builder newRequest(Context context) {
        if (ImageLoaderConfig.appContext == null) {
            StatsReporter.reportEvent("SampleImageLoader", "SampleImageLoader is not initialization");
            return null;
        }
        return new ImageRequest.Builder(context);
    }
}
