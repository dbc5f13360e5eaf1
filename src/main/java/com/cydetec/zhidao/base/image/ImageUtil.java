/*
 * Static helpers that load images into views through the LJImageLoader fluent builder, save images
 * to storage, and measure or clear the image cache. Most load methods return early on a null
 * context, resolve placeholder and error drawables, pick a url or file source and one display
 * option (a scale code, circle, rounded corner or transformation), then end with into, asBitmap or
 * preload. Saving works in one of two ways. A remote image arrives as a Bitmap through a
 * BitmapListener and is re-encoded into a file, while base64 data is decoded on an AsyncTask and
 * written byte for byte. Both report through SaveListener, and the convenience entry points place
 * files in StorageUtil's LinkPic directory.
 */
package com.cydetec.zhidao.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.io.FileUtil;
import com.cydetec.imageloader2.config.SingleConfig;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.cydetec.imageloader2.transform.CircleBorderTransForm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageUtil {
    /**
     * Throws even when reached through reflection, so the class is only ever used through its
     * static members.
     */
    private ImageUtil() {
        throw new IllegalStateException("no instance");
    }

    /**
     * @param uri          uri
     * @param placeHolder  占位图
     * @param errorDrawRes 失败图
     * @param target       目标图
     */
    public static void loadWithoutAnimation(@NonNull Context context, String uri, @DrawableRes int placeHolder,
                                            @DrawableRes int errorDrawRes, @NonNull ImageView target) {
        // Returns silently on a null context despite @NonNull; unlike load, this overload passes
        // the uri on without trimming it.
        if (context == null) {
            return;
        }
        // getDrawable resolves both resource ids before the request is built, so an id that does
        // not exist fails here rather than inside the loader.
        LJImageLoader.with(context).url(uri).placeHolder(getDrawable(context, placeHolder))
                .error(getDrawable(context, errorDrawRes)).into(target);
    }

    /**
     * @param uri          uri
     * @param placeHolder  占位图
     * @param errorDrawRes 失败图
     * @param target       目标图
     */
    public static void load(@NonNull Context context, String uri, @DrawableRes int placeHolder,
                            @DrawableRes int errorDrawRes, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        // Trimming strips surrounding whitespace, so " a.jpg\n" is requested as "a.jpg"; a null
        // uri is passed through unchanged.
        LJImageLoader.with(context).url(uri != null ? uri.trim() : uri).placeHolder(getDrawable(context, placeHolder))
                .error(getDrawable(context, errorDrawRes)).into(target);
    }

    /**
     * @param uri          uri
     * @param placeHolder  占位图
     * @param errorDrawRes 失败图
     * @param target       目标图
     */
    public static void load(@NonNull Context context, String uri, Drawable placeHolder,
                            Drawable errorDrawRes, ImageView target) {
        // This Drawable overload has no null-context guard, so a null context goes straight to
        // LJImageLoader.with; null drawables are passed on as they are.
        LJImageLoader.with(context).url(uri != null ? uri.trim() : uri).placeHolder(placeHolder)
                .error(errorDrawRes).into(target);
    }

    /**
     * fitcenter方式显示
     */
    public static void loadFitCenter(@NonNull Context context, String uri, @DrawableRes int placeHolder,
                                     @DrawableRes int errorDrawRes, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        // Across this class the scale codes pair with the display modes named in the comments: 1
        // with centerCrop, 2 with fitCenter and 3 with centerInside.
        LJImageLoader.with(context).url(uri != null ? uri.trim() : uri).placeHolder(getDrawable(context, placeHolder))
                .error(getDrawable(context, errorDrawRes)).scale(2).into(target);
    }

    /**
     * centercrop 方式显示
     */
    public static void loadCenterCrop(@NonNull Context context, String uri, @DrawableRes int placeHolder,
                                      @DrawableRes int errorDrawRes, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        LJImageLoader.with(context).url(uri != null ? uri.trim() : uri).placeHolder(getDrawable(context, placeHolder))
                .error(getDrawable(context, errorDrawRes)).scale(1).into(target);
    }

    /**
     * 加载本地文件
     */
    public static void loadCenterCrop(@NonNull Context context, File file, @DrawableRes int placeHolder,
                                      @DrawableRes int errorDrawRes, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        // File sources need no trimming, and the file is not checked for existence here.
        LJImageLoader.with(context).file(file).placeHolder(getDrawable(context, placeHolder))
                .error(getDrawable(context, errorDrawRes)).scale(1).into(target);
    }

    /**
     * 加载本地文件
     */
    public static void loadCenterCrop(@NonNull Context context, File file, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        // Sets neither a placeholder nor an error drawable, only the centerCrop scale code.
        LJImageLoader.with(context).file(file).scale(1).into(target);
    }

    /**
     * centercrop 方式显示
     */
    public static void loadCenterCrop(@NonNull Context context, String uri, Drawable placeHolder,
                                      Drawable errorDrawRes, ImageView target) {
        // No null-context guard and no trimming, unlike the Drawable overload of load.
        LJImageLoader.with(context).url(uri).placeHolder(placeHolder)
                .error(errorDrawRes).scale(1).into(target);
    }

    /**
     * 加载本地文件
     */
    public static void loadCenterCrop(@NonNull Context context, File uri, Drawable placeHolder,
                                      Drawable errorDrawRes, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        LJImageLoader.with(context).file(uri).placeHolder(placeHolder)
                .error(errorDrawRes).scale(1).into(target);
    }

    /**
     * centercrop 方式显示带自适应的
     */
    public static void loadCenterCropWithResize(@NonNull Context context, String uri, @DrawableRes int errorDrawRes,
                                                int targetWidth, int targetHeight, ImageView target) {
        if (context == null) {
            return;
        }
        // No placeholder is set. targetWidth and targetHeight go to resizeDip, so callers pass dip
        // values, not pixels.
        LJImageLoader.with(context).url(uri)
                .error(getDrawable(context, errorDrawRes)).scale(1)
                .resizeDip(targetWidth, targetHeight).into(target);
    }

    /**
     * 带圆形的centerCrop方式加载
     */
    public static void loadCenterCropWithCircle(@NonNull Context context, String uri, @DrawableRes int placeHolder,
                                                @DrawableRes int errorDrawRes, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        // asCircle replaces the scale call, so no scale code is set on this request.
        LJImageLoader.with(context).url(uri != null ? uri.trim() : uri).placeHolder(getDrawable(context, placeHolder))
                .error(getDrawable(context, errorDrawRes)).asCircle().into(target);
    }

    /**
     * 带圆形的centerCrop方式加载
     */
    public static void loadCenterCropWithCircle(@NonNull Context context, String uri, Drawable placeHolder,
                                                Drawable errorDrawRes, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        LJImageLoader.with(context).url(uri != null ? uri.trim() : uri).placeHolder(placeHolder)
                .error(errorDrawRes).asCircle().into(target);
    }

    /**
     * 带圆形边的centerCrop方式加载
     */
    public static void loadCenterCropWithCircleBorder(@NonNull Context context, String uri, @DrawableRes int placeHolder,
                                                      @DrawableRes int errorDrawRes, int radius, int borderColor, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        // A new CircleBorderTransForm is built for each call from the context, radius and border
        // color.
        LJImageLoader.with(context).url(uri != null ? uri.trim() : uri).placeHolder(getDrawable(context, placeHolder))
                .error(getDrawable(context, errorDrawRes)).transFormation(new CircleBorderTransForm(context, radius, borderColor)).into(target);
    }

    /**
     * 带圆角的加载
     */
    public static void loadWithRoundCornerType(@NonNull Context context, String url, @DrawableRes int placeHolder,
                                               @DrawableRes int errorDrawRes, @NonNull ImageView target, int cornerRadius, RoundedCornersTransformation.CornerType cornerType) {
        if (context == null) {
            return;
        }
        // The transformation is created with a margin of 0, so only cornerRadius and cornerType
        // shape the result.
        LJImageLoader.with(context).url(url != null ? url.trim() : null).placeHolder(getDrawable(context, placeHolder))
                .error(getDrawable(context, errorDrawRes)).transFormation(new RoundedCornersTransformation(cornerRadius, 0, cornerType)).into(target);
    }

    /**
     * centerCrop带圆角的加载
     */
    public static void loadCenterCropWithRoundCorner(@NonNull Context context, final String uri, @DrawableRes int placeHolder,
                                                     @DrawableRes int errorDrawRes, @NonNull ImageView target, int cornerPadding) {
        if (context == null) {
            return;
        }
        // centerCropAndRectRound combines the crop with the rounding. loadWithRoundCorner calls
        // rectRoundCorner instead, with the same cornerPadding value.
        LJImageLoader.with(context).url(uri != null ? uri.trim() : uri).placeHolder(getDrawable(context, placeHolder))
                .error(getDrawable(context, errorDrawRes)).centerCropAndRectRound(cornerPadding).into(target);
    }

    /**
     * 不做裁剪的圆角的加载
     */
    public static void loadWithRoundCorner(@NonNull Context context, String url, @DrawableRes int placeHolder,
                                           @DrawableRes int errorDrawRes, @NonNull ImageView target, int cornerPadding) {
        if (context == null) {
            return;
        }
        LJImageLoader.with(context).url(url != null ? url.trim() : url).placeHolder(getDrawable(context, placeHolder))
                .error(getDrawable(context, errorDrawRes)).rectRoundCorner(cornerPadding).into(target);
    }

    /**
     * centerInside加载
     */
    public static void loadCenterInside(@NonNull Context context, String uri, @DrawableRes int placeHolder,
                                        @DrawableRes int errorDrawRes, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        // Scale code 3 is the centerInside mode shared by all four loadCenterInside overloads.
        LJImageLoader.with(context).url(uri != null ? uri.trim() : uri).placeHolder(getDrawable(context, placeHolder))
                .error(getDrawable(context, errorDrawRes)).scale(3).into(target);
    }

    /**
     * centerInside加载
     */
    public static void loadCenterInside(@NonNull Context context, String uri, Drawable placeHolder,
                                        Drawable errorDrawRes, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        LJImageLoader.with(context).url(uri != null ? uri.trim() : uri).placeHolder(placeHolder)
                .error(errorDrawRes).scale(3).into(target);
    }

    /**
     * centerInside加载
     */
    public static void loadCenterInside(@NonNull Context context, File file, @DrawableRes int placeHolder,
                                        @DrawableRes int errorDrawRes, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        LJImageLoader.with(context).file(file).placeHolder(getDrawable(context, placeHolder))
                .error(getDrawable(context, errorDrawRes)).scale(3).into(target);
    }

    /**
     * centerInside加载
     */
    public static void loadCenterInside(@NonNull Context context, File file, Drawable placeHolder,
                                        Drawable errorDrawRes, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        LJImageLoader.with(context).file(file).placeHolder(placeHolder)
                .error(errorDrawRes).scale(3).into(target);
    }

    /**
     * 圆形加载
     */
    public static void loadCenterInsideWithCircle(@NonNull Context context, String uri, Drawable placeHolder,
                                                  Drawable errorDrawRes, @NonNull ImageView target) {
        if (context == null) {
            return;
        }
        // Builds the same chain as the Drawable overload of loadCenterCropWithCircle: asCircle and
        // no scale code.
        LJImageLoader.with(context).url(uri != null ? uri.trim() : uri).placeHolder(placeHolder)
                .error(errorDrawRes).asCircle().into(target);
    }

    /**
     * 图片处理时候使用
     */
    public static void loadWithBitmapListener(@NonNull Context context, File file, @NonNull SingleConfig.BitmapListener bitmapListener) {
        if (context == null) {
            return;
        }
        // asBitmap hands the decoded Bitmap to the listener instead of binding it to a view, so
        // the caller decides what to do with it.
        LJImageLoader.with(context).file(file).asBitmap(bitmapListener);
    }

    /**
     * 图片处理时候使用
     */
    public static void loadWithBitmapListener(@NonNull Context context, String uri, Drawable placeHolder, Drawable errorRes, @NonNull SingleConfig.BitmapListener bitmapListener) {
        if (context == null) {
            return;
        }
        LJImageLoader.with(context).url(uri).placeHolder(placeHolder).error(errorRes).asBitmap(bitmapListener);
    }

    /**
     * 图片处理时候使用
     */
    public static void loadWithBitmapListener(@NonNull Context context, String uri, SingleConfig.BitmapListener bitmapListener) {
        if (context == null) {
            return;
        }
        // This overload does not mark the listener @NonNull, and the url is not trimmed.
        LJImageLoader.with(context).url(uri).asBitmap(bitmapListener);
    }

    /**
     * 以扩展回调BitmapListenerEx加载图片
     */
    public static void loadWithBitmapListenerEx(@NonNull Context context, String url, SingleConfig.BitmapListenerEx bitmapListenerEx) {
        if (context == null) {
            return;
        }
        // Same flow as loadWithBitmapListener, but results go to the extended BitmapListenerEx
        // callback type.
        LJImageLoader.with(context).url(url).asBitmap(bitmapListenerEx);
    }

    /**
     * 图片处理时候使用
     */
    public static void loadWithBitmapListenerEx(@NonNull Context context, String uri, Drawable placeHolder, Drawable errorRes, @NonNull SingleConfig.BitmapListenerEx
            bitmapListener) {
        if (context == null) {
            return;
        }
        LJImageLoader.with(context).url(uri).placeHolder(placeHolder).error(errorRes).asBitmap(bitmapListener);
    }

    public static void loadWithBitmapListenerExAsCircle(@NonNull Context context, String uri, @NonNull SingleConfig.BitmapListener
            bitmapListener) {
        if (context == null) {
            return;
        }
        // CropCircleTransformation is applied before the bitmap reaches the listener, so the
        // callback receives the circular bitmap.
        LJImageLoader.with(context).url(uri).transFormation(new CropCircleTransformation()).asBitmap(bitmapListener);
    }

    /**
     * 加载带transFormation的图片 isLocalUrl 是否是本地图片加载
     */
    public static void loadWithTransformation(@NonNull Context context, String uri, BitmapTransformation transformation, @DrawableRes int errorDrawRes, ImageView target, boolean isLocalUrl) {
        if (context == null) {
            return;
        }
        // For a local path the string becomes a File, so a null uri throws NullPointerException
        // here. DiskCacheStrategy.NONE keeps the transformed local image out of the disk cache.
        if (isLocalUrl) {
            LJImageLoader.with(context).file(new File(uri)).transFormation(transformation)
                    .error(getDrawable(context, errorDrawRes)).diskCacheStrategy(DiskCacheStrategy.NONE).into(target);
        } else {
            // The remote branch keeps the loader's default cache strategy and reads the uri as a
            // url.
            LJImageLoader.with(context).url(uri).error(getDrawable(context, errorDrawRes)).transFormation(transformation)
                    .into(target);
        }
    }

    /**
     * 预缓存图片
     */
    public static void preload(Context context, String url) {
        // Fetches without a target so that a later load of the same url can be served from cache;
        // there is no null-context guard.
        LJImageLoader.with(context).url(url).preload();
    }


    /**
     * 抽象出将url对应的图片存到指定文件中的工具方法
     */
    public static void saveImgUrlToFile(final Context context, String imgUrl, final File dir, final String imgName, final Bitmap.CompressFormat fileFormat, final SaveListener listener) {
        // A fresh listener per call captures dir, imgName, fileFormat and listener for use when
        // the bitmap arrives.
        SingleConfig.BitmapListener bitmapListener = new SingleConfig.BitmapListener() {

            @Override
            public void onSuccess(Bitmap bitmap) {
                // dir must already exist; otherwise FileOutputStream throws, the exception is
                // caught, and saved stays false.
                File file = new File(dir, imgName);
                FileOutputStream out = null;
                boolean saved = false;
                try {
                    out = new FileOutputStream(file);
                    // compress returns false when encoding fails. Quality 100 is the maximum for
                    // JPEG and WEBP, and lossless PNG ignores it.
                    saved = bitmap.compress(fileFormat, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed and the bitmap is handed to BitmapUtils.recycleBitmap
                    // in finally, on success or failure. The caller therefore receives only the
                    // File, never the bitmap.
                    CloseableUtil.closeSilently(out);
                    BitmapUtils.recycleBitmap(bitmap);
                }
                // onFailed is reported when the file could not be opened or written.
                if (listener != null) {
                    if (saved) {
                        listener.onSuccess(file);
                    } else {
                        listener.onFailed();
                    }
                }
            }

            @Override
            public void onFail() {
                // A load failure and a write failure both end in onFailed, so the caller cannot
                // tell them apart.
                if (listener != null) {
                    listener.onFailed();
                }
            }
        };

        // The thread on which the callbacks run is decided by LJImageLoader, not by this method.
        LJImageLoader.with(context).url(imgUrl).asBitmap(bitmapListener);
    }

    public static void saveImageFromUrl(final Context context, String url, final SaveListener listener) {
        // The file is named after the current epoch milliseconds plus ".jpg", which matches the
        // JPEG format passed along.
        saveImgUrlToFile(context, url, StorageUtil.getLinkPublicDirectory(context, StorageUtil.LINK_PIC), System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG, listener);
    }

    /**
     * 将base64格式的图片保存到指定目录下
     */
    public static void saveImageFromBase64(final Context context, String imgBase64Data, final SaveListener listener) {
        // Decoding and writing run in doInBackground, off the main thread. onPostExecute reports
        // back on the main thread, so per AsyncTask rules this method must be called from the main
        // thread.
        AsyncTask<String, Void, File> task = new AsyncTask<String, Void, File>() {

            @Override
            protected File doInBackground(String... params) {
                ByteArrayInputStream bips = null;
                File file = null;
                boolean result = false;
                try {
                    // The regex removes a data-URI header only at the start of the string and only
                    // for png, jpg or jpeg, so "data:image/png;base64,XXXX" decodes as "XXXX".
                    // Malformed base64 throws IllegalArgumentException, which the catch turns into
                    // a null result.
                    byte[] bytes = Base64.decode(params[0].replaceFirst("^data:image/(png|jpg|jpeg);base64,", ""), Base64.DEFAULT);
                    bips = new ByteArrayInputStream(bytes);
                    // The bytes are written as decoded, not re-encoded, so a PNG payload still
                    // gets a ".jpg" name.
                    file = new File(StorageUtil.getLinkPublicDirectory(context, StorageUtil.LINK_PIC), System
                            .currentTimeMillis() + ".jpg");
                    result = FileUtil.copyFile(bips, file);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CloseableUtil.closeSilently(bips);
                }
                // The file is returned only when copyFile reported success, which makes null the
                // single failure signal for onPostExecute.
                return result ? file : null;
            }

            @Override
            protected void onPostExecute(File file) {
                // The exists check guards against a file that was reported written but is absent.
                // listener must be non-null here, unlike in saveImgUrlToFile, which checks it.
                if (file != null && file.exists()) {
                    listener.onSuccess(file);
                } else {
                    listener.onFailed();
                }
            }
        };
        // imgBase64Data becomes params[0] in doInBackground.
        task.execute(imgBase64Data);
    }

    /**
     * Expects options.outWidth and outHeight to be filled already, for example by a bounds-only
     * decode. reqW and reqH are the target size in the same pixel units.
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqW, int reqH) {
        int imgW = options.outWidth;
        int imgH = options.outHeight;

        int inSampleSize = 1;

        // An image that fits in both dimensions keeps 1, meaning no downsampling.
        if (imgW > reqW || imgH > reqH) {
            // Each ratio is rounded, and the larger one wins so that both dimensions fit. For a
            // 4000x3000 image and a 1000x1000 request, scaleW=4 and scaleH=3, giving 4. For
            // 1200x800, scaleW rounds 1.2 to 1, giving 1.
            int scaleW = Math.round(imgW * 1.0f / reqW);
            int scaleH = Math.round(imgH * 1.0f / reqH);

            inSampleSize = scaleW > scaleH ? scaleW : scaleH;
        }
        return inSampleSize;
    }

    /**
     * 根据imageview 的参数计算图片的宽度和高度
     */
    public static ImageSize getImageViewSize(ImageView imageView) {

        // Each dimension falls back in order: the laid-out size, then the layout params, then
        // ImageView's max field, then the screen size. The result is therefore always positive, in
        // pixels.
        ImageSize size = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        int width = imageView.getWidth();
        // layoutParams.width can be MATCH_PARENT (-1) or WRAP_CONTENT (-2); being non-positive,
        // they fall through to the next source.
        if (width <= 0 && layoutParams != null) // 根据layoutParams 计算
        {
            width = layoutParams.width;
        }
        if (width <= 0) {
            // Reads ImageView's private mMaxWidth by reflection, which yields 0 when it is unset
            // or unreadable.
            width = getImageViewFieldValue(imageView, "mMaxWidth");
        }
        if (width <= 0) {
            // The screen width is the last resort, so a view that has not been laid out and has no
            // limits is treated as full-screen.
            width = displayMetrics.widthPixels;
        }

        int height = imageView.getHeight();
        if (height <= 0 && layoutParams != null) {
            height = layoutParams.height;
        }
        if (height <= 0) {
            height = getImageViewFieldValue(imageView, "mMaxHeight");
        }
        if (height <= 0) {
            height = displayMetrics.heightPixels;
        }

        size.width = width;
        size.height = height;
        return size;
    }

    public static String getRealImgUrl(String url, ImageType imageType) {
        // A null imageType throws NullPointerException at the switch. For example, url "a" with
        // BANNER becomes "a.500x170.jpg".
        switch (imageType) {
            case BANNER:
                return url + ".500x170.jpg";
            case CHANNEL:
                return url + ".156x156.jpg";
            case BOOTPAGE:
                return url + ".540x960.jpg";
            case BOX:
                return url + ".100x100.png";
            case TREASURE_BOX:
                return url + ".72x72.png";
            case AGENTAVATAR:
                return url + ".90x90.jpg";
            case TABITEMS:
                return url + ".70x70.jpg";
            // Every current ImageType constant has its own case, so none of them reaches this null
            // return.
            default:
                return null;
        }
    }

    /**
     * Reflection on ImageView.class reads a declared field of that class. Values of 0 or less,
     * Integer.MAX_VALUE (meaning no limit), and any reflection error all give 0, the signal for
     * getImageViewSize to fall back further.
     */
    private static int getImageViewFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = field.getInt(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
        }

        return value;
    }


    /**
     * 从base64字符串中解析出图片Bitmap
     */
    public static Bitmap getBitmapFromBase64(String base64) {
        // Both null and "" return null before decoding.
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // The same data-URI header stripping as saveImageFromBase64. Here malformed base64 throws
        // IllegalArgumentException to the caller instead of being caught.
        byte[] bytes = Base64.decode(base64.replaceFirst("^data:image/(png|jpg|jpeg);base64,", ""), Base64.DEFAULT);
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void clearDiskCache() {
        // Clearing runs on a new plain thread so the caller is not blocked. The method returns
        // before the cache is actually empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LJImageLoader.clearDiskCache();
            }
        }).start();
    }

    public static long getCacheSize(Context c) {
        // Measures Glide's photo cache directory directly, and returns 0 when Glide reports none.
        File file = Glide.getPhotoCacheDir(c);
        if (file == null) return 0;
        // The size is in bytes, summed over every file below the directory.
        return fileSize(file);
    }

    private static long fileSize(File file) {
        // A plain file contributes its length. Anything else is treated as a directory and walked
        // recursively, so a directory holding files of 10 and 20 bytes plus a subdirectory holding
        // a 5-byte file totals 35.
        if (file.isFile())
            return file.length();
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for a missing path or on an I/O error, which then counts as 0.
        if (files != null) {
            for (File f : files)
                size += fileSize(f);
        }

        return size;
    }

    /**
     * Callback for the save helpers: onSuccess receives the written file, and onFailed covers
     * load, decode and write failures alike.
     */
    public interface SaveListener {
        void onSuccess(File file);

        void onFailed();
    }

    /**
     * Each constant selects one fixed size-and-extension suffix in getRealImgUrl.
     */
    public enum ImageType {
        /**
         * 频道
         */
        CHANNEL,

        /**
         * 横banner
         */
        BANNER,

        /**
         * 启动页
         */
        BOOTPAGE,

        /**
         * 旧版宝箱
         */
        BOX,

        /**
         * 宝箱
         */
        TREASURE_BOX,

        /**
         * 顾问头像
         */
        AGENTAVATAR,

        /**
         * 底部tab 图标
         */
        TABITEMS
    }

    /**
     * Holds the pixel dimensions computed by getImageViewSize. The fields are package-private and
     * written only by that method in this class.
     */
    public static class ImageSize {
        int width;
        int height;
    }

    /**
     * Uses the single-argument Resources.getDrawable, which throws Resources.NotFoundException for
     * an id that does not exist, such as 0. Callers that want no placeholder must use the Drawable
     * overloads instead.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }
}
