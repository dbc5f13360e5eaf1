/*
 * Stateless static helpers. The three wrap methods return decorators that forward every call of
 * the given callback or target through runOnMain, so events fired from a loader thread still reach
 * the UI on the main thread; the remaining methods convert sizes, sources, streams and drawables.
 */
package app.imageloader2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import imageloader.ImageLoaderConfig;
import imageloader.ImageRequest;

/**
 * Helpers of ImageRequest and GlideImageLoader: callbacks moved to the main thread, dp sizes, load
 * models and bitmaps.
 */
public class ImageUtils {

    /**
     * On the main thread the call runs at once, synchronously; from any other thread it is queued
     * on ImageLoaderConfig's main handler and runs later, in posting order, so a call made on the
     * main thread can overtake calls still queued from other threads.
     */
    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            ImageLoaderConfig.getMainHandler().post(r);
        }
    }

    public static ImageRequest.BitmapCallback wrapListenerOnMainThread(final ImageRequest.BitmapCallback callback) {
        // A null callback stays null rather than becoming a wrapper, so callers' null checks keep
        // working; the other two wrap methods do the same.
        if (callback == null) {
            return null;
        }
        return new ImageRequest.BitmapCallback() {
            @Override
            public void onEmpty() {
                runOnMain(callback::onEmpty);
            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                runOnMain(() -> callback.onLoaded(bitmap));
            }
        };
    }

    public static ImageRequest.DrawableCallback wrapObserverOnMainThread(final ImageRequest.DrawableCallback callback) {
        if (callback == null) {
            return null;
        }
        return new ImageRequest.DrawableCallback() {
            @Override
            public void onEmpty() {
                runOnMain(callback::onEmpty);
            }

            @Override
            public void onLoaded(Drawable drawable) {
                runOnMain(() -> callback.onLoaded(drawable));
            }
        };
    }

    public static ImageRequest.ImageTarget wrapCallbackOnMainThread(final ImageRequest.ImageTarget target) {
        if (target == null) {
            return null;
        }
        // All seven methods are forwarded, the lifecycle ones included, so onStop and onDestroy
        // also arrive on the main thread.
        return new ImageRequest.ImageTarget() {
            @Override
            public void onStop() {
                runOnMain(target::onStop);
            }

            @Override
            public void onStart() {
                runOnMain(target::onStart);
            }

            @Override
            public void onDestroy() {
                runOnMain(target::onDestroy);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                runOnMain(() -> target.onLoadStarted(placeholder));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                runOnMain(() -> target.onLoadCleared(placeholder));
            }

            @Override
            public void onResourceReady(Bitmap resource) {
                runOnMain(() -> target.onResourceReady(resource));
            }

            @Override
            public void onFailed(Exception e, Drawable errorDrawable) {
                runOnMain(() -> target.onFailed(e, errorDrawable));
            }
        };
    }

    public static int dpToPx(int dp) {
        // Uses the system-wide display density rather than the app's resources and rounds to the
        // nearest pixel: 10 dp at density 2.625 gives 26.25, so 26 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The model Glide loads for a url or a local path: the string without surrounding blanks. */
    public static String buildLoadModel(String source) {
        return source == null ? null : source.trim();
    }

    /** Reads the stream whole (and closes it); null when it can't be read. */
    public static byte[] convertRawSource(InputStream in) {
        // The given stream is a resource of this try, so it is closed whether reading ends
        // normally or with an IOException; an empty stream gives an empty array.
        try (InputStream stream = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** A request whose picture is shown in an ImageView (the only one that shows a placeholder). */
    public static boolean isDisplayable(ImageRequest request) {
        // A null view, or any view that isn't an ImageView, gives false.
        return request.getView() instanceof ImageView;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable with a bitmap hands back its own bitmap, not a copy, so recycling the
        // result also empties the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable that reports -1, are drawn
        // at 1 by 1, so createBitmap never gets a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable passed in, so a drawable shown elsewhere keeps these
        // bounds afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
