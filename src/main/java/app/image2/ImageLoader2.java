/*
 * Static helpers for showing pictures. Each loader builds one ImageLoaderFacade request: the
 * source URL, usually trimmed, then placeholder and error drawables, then optional settings such
 * as scaleType, radius, listener or dontAnimate, and hands it an ImageView, a callback or preload.
 * The methods further down only forward to those builders under other names, with loadRounded
 * converting pixels to dp and loadWithMode choosing between two of them. Beside them sit a
 * Drawable-to-Bitmap converter, a Base64 decoder, a recursive size count of Glide's photo cache
 * directory and cache clearing.
 */
package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.ThreadUtils;

import java.io.File;

import app.image.ImageLoadListener;
import com.cydetec.imageloader2.loader.LJImageLoader;
import app.imageloader.ImageLoaderFacade;
import imageloader.ImageRequest;

public class ImageLoader2 {

    private ImageLoader2() {
        // Throwing here stops instantiation even through reflection; the class is used only
        // through its static methods.
        throw new IllegalStateException("no instance");
    }

    public static void clearCacheAsync() {
        // clearMemory runs on the IO executor from ThreadUtils, so this method returns before the
        // memory cache is emptied.
        ThreadUtils.executeIO(new Runnable() {
            @Override
            public void run() {
                ImageLoaderFacade.clearMemory();
            }
        });
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap ret = null;

        if (null == drawable) {
            return null;
        }

        // The bitmap takes the drawable's intrinsic size; drawables without one report -1,
        // createBitmap then throws, and the catch turns that into a null result.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        try {
            // Opaque drawables get RGB_565 at two bytes per pixel instead of four for ARGB_8888: a
            // 100 by 50 opaque drawable needs 10,000 bytes rather than 20,000.
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    (PixelFormat.OPAQUE == drawable.getOpacity()) ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // setBounds changes the caller's drawable, which keeps these bounds after the call
            // returns.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            ret = bitmap;
        } catch (Throwable t) {
            LogUtil.w(ImageLoader2.class.getSimpleName(), t.getMessage(), t);
        }

        return ret;
    }

    /**
     * Sums file lengths recursively: a plain file counts its own length and a directory the total
     * of its children. A path whose listing is null, such as one that does not exist, adds 0.
     */
    private static long directorySize(File path) {
        long ret;

        if (path.isFile()) {
            ret = path.length();
        } else {
            ret = 0;
            File[] lst = path.listFiles();
            if (null != lst) {
                for (File one : lst) {
                    ret += directorySize(one);
                }
            }
        }
        return ret;
    }

    // 把图片从内存Base64码解析为Bitmap
    public static Bitmap decodeBase64Image(final String imageData) {
        if (TextUtils.isEmpty(imageData)) {
            return null;
        }
        // Only a leading, lower-case data URI prefix for png, jpg or jpeg is stripped; any other
        // text is handed to the decoder unchanged.
        byte[] data = Base64.decode(imageData.replaceFirst(
                "^data:image/(png|jpg|jpeg);base64,", ""), Base64.DEFAULT);
        if (null == data || data.length == 0) {
            return null;
        }
        // BitmapFactory returns null when the bytes are not a picture it can decode, so callers
        // must handle null for bad data as well as for empty input.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    // 获取图片磁盘缓存大小
    public static long getDiskCacheSize(Context context) {
        // Walks Glide's photo cache directory file by file on the calling thread; a null directory
        // counts as 0.
        File path = Glide.getPhotoCacheDir(context);
        if (null == path) {
            return 0;
        }

        return directorySize(path);
    }

    public static Drawable getDrawable2(Context context, int redId) {
        // Resources.getDrawable without a theme. An id that names no drawable throws
        // Resources.NotFoundException, so every int-id loader below needs valid ids for both the
        // placeholder and the error.
        return context.getResources().getDrawable(redId);
    }

    public static void loadImage(Context context, String url, int defDrawable, int errDrawableId, ImageView imageView) {
        // A null context ends the call silently, with no placeholder set on the view.
        if (context == null) {
            return;
        }

        // The URL is trimmed so that surrounding whitespace does not change the request; a null
        // URL is passed on as null.
        ImageLoaderFacade.newRequest(context)
                .load((null != url) ? url.trim() : null)
                .placeholder(getDrawable2(context, defDrawable))
                .error(getDrawable2(context, errDrawableId))
                .into(imageView);
    }

    public static void loadImageDrawable(Context context, String url, Drawable defDrawable, Drawable defErrDrawable, ImageView imageView) {
        // The drawables are passed as given, so no resource lookup happens and a null drawable
        // reaches the loader as null.
        ImageLoaderFacade.newRequest(context)
                .load((null != url) ? url.trim() : null)
                .placeholder(defDrawable)
                .error(defErrDrawable)
                .into(imageView);
    }

    public static void loadImageCrop(Context context, String url, int defDrawableId, int errDrawableId, ImageView imageView) {
        if (context == null) {
            return;
        }

        // Same request as loadImage plus scaleType(1); the aliases loadAvatar, loadRoundImage and
        // loadWithMode with mode 2 all land here.
        ImageLoaderFacade.newRequest(context)
                .load((null != url) ? url.trim() : null)
                .placeholder(getDrawable2(context, defDrawableId))
                .error(getDrawable2(context, errDrawableId))
                .scaleType(1)
                .into(imageView);
    }

    public static void loadImageDrawableCrop(Context context, String url, Drawable defDrawable, Drawable defErrDrawable, ImageView imageView) {
        // Here and in loadImageWithListener the URL goes to the loader untrimmed.
        ImageLoaderFacade.newRequest(context)
                .load(url)
                .placeholder(defDrawable)
                .error(defErrDrawable)
                .scaleType(1)
                .into(imageView);
    }

    public static void loadImageWithListener(Context context, String url, Drawable defDrawable, Drawable defErrDrawable, ImageView imageView, ImageLoadListener listener) {
        ImageLoaderFacade.newRequest(context)
                .load(url)
                .placeholder(defDrawable)
                .error(defErrDrawable)
                .scaleType(1)
                .listener(listener)
                .into(imageView);
    }

    public static void loadImageNoAnimate(Context context, String url, int defDrawable, int errDrawable, ImageView imageView) {
        if (context == null) {
            return;
        }

        // dontAnimate is the only difference from loadImage.
        ImageLoaderFacade.newRequest(context)
                .load((null != url) ? url.trim() : null)
                .placeholder(getDrawable2(context, defDrawable))
                .error(getDrawable2(context, errDrawable))
                .dontAnimate()
                .into(imageView);
    }

    public static void loadDrawableNoAnimate(Context context, String url, Drawable defDrawable, Drawable errDrawable, ImageView imageView) {
        if (context == null) {
            return;
        }

        ImageLoaderFacade.newRequest(context)
                .load((null != url) ? url.trim() : null)
                .placeholder(defDrawable)
                .error(errDrawable)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadImageWithRadius(Context context, String url, int defDrawable, int errDrawable, ImageView imageView, int radiusInDp) {
        if (context == null) {
            return;
        }

        // radiusInDp is passed to radius unchanged; loadRounded converts a pixel radius to this
        // unit before calling here.
        ImageLoaderFacade.newRequest(context)
                .load((null != url) ? url.trim() : null)
                .placeholder(getDrawable2(context, defDrawable))
                .error(getDrawable2(context, errDrawable))
                .radius(radiusInDp)
                .into(imageView);
    }

    public static void loadDrawableNoFade(Context context, String url, Drawable defDrawable, Drawable errDrawable, ImageView imageView) {
        if (context == null) {
            return;
        }

        // Builds exactly the same request as loadDrawableNoAnimate.
        ImageLoaderFacade.newRequest(context)
                .load((null != url) ? url.trim() : null)
                .placeholder(defDrawable)
                .error(errDrawable)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadWithTarget(Context context, String url, ImageRequest.BitmapCallback callback) {
        if (context == null) {
            return;
        }

        // With no ImageView, the result reaches the caller only through callback, via asBitmap.
        ImageLoaderFacade.newRequest(context)
                .load(url)
                .asBitmap(callback);
    }

    public static void loadWithProgress(Context context, String url, ImageRequest.DrawableCallback callback) {
        if (context == null) {
            return;
        }

        // Like loadWithTarget, but the result arrives as a Drawable through asDrawable.
        ImageLoaderFacade.newRequest(context)
                .load(url)
                .asDrawable(callback);
    }

    public static void loadImageWithRadiusPlaceholder(Context context, String url, int defDrawable, int errDrawable, ImageView imageView, int radiusInDp) {
        if (context == null) {
            return;
        }

        // placeholderRadius takes the place of radius here, so the corner radius is given for the
        // placeholder and no radius option is set for the loaded picture.
        ImageLoaderFacade.newRequest(context)
                .load((url != null) ? url.trim() : null)
                .placeholder(getDrawable2(context, defDrawable))
                .error(getDrawable2(context, errDrawable))
                .placeholderRadius(radiusInDp)
                .into(imageView);
    }

    public static void preloadImage(Context context, String url) {
        ImageLoaderFacade.newRequest(context)
                .load(url)
                .preload();
    }

    // ---- the names the course screens call (each the same request as the load named in it) ----

    /** loadImage under the course screens' name. */
    public static void load(Context context, String url, int defDrawable, int errDrawable, ImageView imageView) {
        loadImage(context, url, defDrawable, errDrawable, imageView);
    }

    /** loadImageDrawable under the course screens' name. */
    public static void load(Context context, String url, Drawable defDrawable, Drawable errDrawable, ImageView imageView) {
        loadImageDrawable(context, url, defDrawable, errDrawable, imageView);
    }

    public static void display(Context context, String url, int defDrawable, int errDrawable, ImageView imageView) {
        loadImage(context, url, defDrawable, errDrawable, imageView);
    }

    public static void display(Context context, String url, Drawable defDrawable, Drawable errDrawable, ImageView imageView) {
        loadImageDrawable(context, url, defDrawable, errDrawable, imageView);
    }

    /** An avatar: loadImageCrop. */
    public static void loadAvatar(Context context, String url, int defDrawable, int errDrawable, ImageView imageView) {
        loadImageCrop(context, url, defDrawable, errDrawable, imageView);
    }

    /** loadImageWithRadius under the course screens' name. */
    public static void loadCornerImage(Context context, String url, int defDrawable, int errDrawable, ImageView imageView, int radiusInDp) {
        loadImageWithRadius(context, url, defDrawable, errDrawable, imageView, radiusInDp);
    }

    public static void loadRoundedImage(Context context, String url, int defDrawable, int errDrawable, ImageView imageView, int radiusInDp) {
        loadImageWithRadius(context, url, defDrawable, errDrawable, imageView, radiusInDp);
    }

    /** Scale mode 2 crops the picture to the view (loadImageCrop); other modes fit it (loadImage). */
    public static void loadWithMode(Context context, String url, int defDrawable, int errDrawable, ImageView imageView, int mode) {
        // Mode 2 selects loadImageCrop; every other value, including 0 and negatives, gets
        // loadImage.
        if (mode == 2) {
            loadImageCrop(context, url, defDrawable, errDrawable, imageView);
        } else {
            loadImage(context, url, defDrawable, errDrawable, imageView);
        }
    }

    /** loadWithProgress under the course screens' name. */
    public static void loadDrawable(Context context, String url, ImageRequest.DrawableCallback callback) {
        loadWithProgress(context, url, callback);
    }

    // ---- the names the other callers use (image.ImageLoader2, n7, app.image, imageloader) ----

    /** A picture that the page's script hands over as Base64 data (JsBridge). */
    public static Bitmap decodeFile(String imageData) {
        return decodeBase64Image(imageData);
    }

    /** The size of the picture cache on disk. */
    public static long getCacheSize(Context context) {
        return getDiskCacheSize(context);
    }

    /** Empties the picture caches: memory and, on a worker thread, disk. */
    public static void clearCache() {
        // clearCacheAsync posts the memory clear to the IO executor, while clearDiskCache is
        // called directly on the caller's thread.
        clearCacheAsync();
        LJImageLoader.clearDiskCache();
    }

    /** A picture cropped to a view that rounds itself (RoundImageView). */
    public static void loadRoundImage(Context context, String url, int defDrawable, int errDrawable, ImageView imageView) {
        loadImageCrop(context, url, defDrawable, errDrawable, imageView);
    }

    /** Rounded corners given in pixels. */
    public static void loadRounded(Context context, String url, int defDrawable, int errDrawable, ImageView imageView, int radiusInPx) {
        // Converts pixels to dp by dividing by the screen density and rounding: 24 px at density
        // 3.0 gives 8 dp, and 10 px at 1.5 gives 6.67, so 7. A null context uses density 1, though
        // loadImageWithRadius then returns without loading.
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        loadImageWithRadius(context, url, defDrawable, errDrawable, imageView, Math.round(radiusInPx / density));
    }

    public static void display(Context context, String url, int defDrawable, int errDrawable, ImageView imageView, int radiusInDp) {
        // Same request as loadImageWithRadius; the extra int makes this the rounded overload of
        // display.
        loadImageWithRadius(context, url, defDrawable, errDrawable, imageView, radiusInDp);
    }

    /** loadWithTarget under the preview's name. */
    public static void loadBitmap(Context context, String url, ImageRequest.BitmapCallback callback) {
        loadWithTarget(context, url, callback);
    }
}
