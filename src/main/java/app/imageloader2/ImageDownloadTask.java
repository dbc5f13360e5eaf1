/*
 * Blocks its thread on Glide's future until the full bitmap is loaded, then calls exactly one of
 * the callback's two methods, on that same thread.
 */
package app.imageloader2;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import app.image.DownloadCallback;

/**
 * Downloads one picture as a bitmap on the thread that runs it (ImageLoader2.runInBackground) and
 * tells the callback the result.
 */
public class ImageDownloadTask implements Runnable {
    private final Context context;
    private final String url;
    private final DownloadCallback callback;

    public ImageDownloadTask(Context context, String url, DownloadCallback callback) {
        // Keeps the application context when there is one, so the task holds no activity and Glide
        // ties the request to the app rather than to a screen's lifecycle.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            // Glide refuses to block on the main thread, so running this task there always ends in
            // the catch and a failure callback.
            bitmap = Glide.with(context).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            bitmap = null;
        }
        if (callback == null) {
            return;
        }
        if (bitmap != null) {
            callback.onDownLoadSuccess(bitmap);
        } else {
            callback.onDownLoadFailed();
        }
    }
}
