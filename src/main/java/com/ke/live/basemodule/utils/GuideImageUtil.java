/*
 * Static helpers for loading and converting images. Most loaders build a request through
 * ImageLoaderFacade.newRequest, resolve resource ids to drawables with UIUtils.getDrawable for the
 * placeholder and error states, add a scaling or shape option, and send the result to an ImageView
 * or a callback. A few call Glide directly for GIFs, drawable targets and TextView icons.
 * Alongside them are pure converters that decode Base64, render Drawables into Bitmaps, compute a
 * sample size, derive a file name and estimate an ImageView's size through a fallback chain. No
 * state is shared between calls, and most loaders return early on a null Context.
 */
package com.ke.live.basemodule.utils;

import jp.wasabeef.glide.transformations.BlurTransformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ke.live.basic.utils.UIUtils;

import java.io.File;
import java.lang.reflect.Field;

import imageloader.ImageRequest;
import app.imageloader.ImageLoaderFacade;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class GuideImageUtil {


    /**
     * Throwing here keeps the class static-only, even when the constructor is reached by
     * reflection.
     */
    private GuideImageUtil() {
        throw new IllegalStateException("no instance");
    }

    /**
     * Reads outWidth and outHeight, so the options must already hold decoded bounds. Each ratio is
     * rounded, not floored, and the larger one wins: 4000x3000 into 1000x1000 gives ratios 4 and
     * 3, so 4; 1400x800 into 1000x1000 rounds 1.4 down to 1, so there is no sampling. A zero
     * request size makes the float division infinite, and Math.round turns that into
     * Integer.MAX_VALUE.
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                           int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight) {
            //计算出图片的宽高和目标宽高的比率
            final int widthRatio = Math.round(width * 1.0f / reqWidth);
            final int heightRatio = Math.round(height * 1.0f / reqHeight);

            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }


    /**
     * Draws the drawable at its intrinsic size onto a new Bitmap, using ARGB_8888 unless the
     * drawable is opaque, in which case RGB_565. A drawable with no intrinsic size reports -1,
     * which Bitmap.createBitmap rejects; the catch turns that, or an OutOfMemoryError, into a null
     * result.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = null;
        try {
            Bitmap created = Bitmap.createBitmap(width, height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(created);
            // The drawable paints only inside its bounds, so the bounds must be set before draw.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            bitmap = created;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Decodes a bare Base64 payload into a Bitmap. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here. Bytes that are not an image make
     * decodeByteArray return null.
     */
    public static Bitmap getBitmap(String base64String) {
        if (TextUtils.isEmpty(base64String)) {
            return null;
        }
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        if (bytes == null || bytes.length == 0) return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Works like getBitmap but first strips one leading data-URI header for png, jpg or jpeg, so
     * "data:image/png;base64,AAAA" decodes just "AAAA". A header for any other image type stays in
     * place and reaches the decoder.
     */
    public static Bitmap getBitmapFromBase64(String base64String) {
        if (TextUtils.isEmpty(base64String)) return null;
        String pureBase64Encoded = base64String.replaceFirst("^data:image/(png|jpg|jpeg);base64,", "");
        final byte[] decode = Base64.decode(pureBase64Encoded, Base64.DEFAULT);

        if (decode == null || decode.length == 0) return null;
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }


    /**
     * Takes the part after the last slash, lowercases it and appends .jpg unless it already ends
     * in .jpg or .jpeg, so "a/b/Photo.PNG" becomes "photo.png.jpg". String.split drops trailing
     * empty parts, so "a/b/" gives "b.jpg" and an empty string gives ".jpg". A null argument
     * throws NullPointerException, and query strings stay in the name.
     */
    public static String getImageSaveName(String imgUrl) {
        String[] split = imgUrl.split("/");
        String image = split[split.length - 1];
        String imageName = image.toLowerCase();
        if (!imageName.endsWith(".jpg") && !imageName.endsWith(".jpeg")) {
            imageName = imageName + ".jpg";
        }
        return imageName;
    }


    /**
     * Reads an int field declared on ImageView by reflection. It returns 0 if the lookup or read
     * throws, or if the value is not strictly between 0 and Integer.MAX_VALUE, so an unbounded
     * maximum counts as unset.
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
     * Tries each source until one gives a positive value: the laid-out size, then the
     * layout-params size (MATCH_PARENT and WRAP_CONTENT are negative and skipped), then the
     * reflected maximum, then the screen size. A view that is not yet laid out, uses wrap_content
     * and has no maximum gets width 1080 on a 1080-pixel-wide screen.
     */
    public static ImageSize getImageViewSize(ImageView imageView) {

        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();

        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        int width = imageView.getWidth(); // 获取imageView的实际宽度
        if (width <= 0 && params != null) {
            width = params.width; // 获取imageView在layout中声明的宽度
        }
        if (width <= 0) {
            width = getImageViewFieldValue(imageView, "mMaxWidth"); // 检查最大值
        }
        if (width <= 0) {
            width = displayMetrics.widthPixels;
        }


        int height = imageView.getHeight(); // 获取imageView的实际高度
        if (height <= 0 && params != null) {
            height = params.height; // 获取imageView在layout中声明的高度
        }
        if (height <= 0) {
            height = getImageViewFieldValue(imageView, "mMaxHeight"); // 检查最大值
        }
        if (height <= 0) {
            height = displayMetrics.heightPixels;
        }
        imageSize.width = width;
        imageSize.height = height;
        return imageSize;

    }

    //--------------------------------------↓↓↓↓ CenterCrop ↓↓↓↓↓----------------------------------------------------------------------------↓↓↓↓↓----------------------------------------------------------

    /**
     * load image from url or path - CenterCrop图片缩放模式
     *
     * @param context     context
     * @param url         url
     */
    public static void loadCenterCrop(Context context, String url, int placehoder, int errorHoder, ImageView iv) {
        // An empty or null url skips the loader: the view gets CENTER_CROP and the placeholder
        // directly, and the error drawable goes unused. Otherwise the trimmed url is sent with
        // scaleType(1), the value the CenterCrop loaders here pass.
        if (context == null) return;
        if (TextUtils.isEmpty(url)) {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageDrawable(UIUtils.getDrawable(context, placehoder));
            return;
        }

        ImageLoaderFacade.newRequest(context)
                .load(url != null ? url.trim() : url)
                .placeholder(UIUtils.getDrawable(context, placehoder))
                .error(UIUtils.getDrawable(context, errorHoder))
                .scaleType(1)
                .into(iv);
    }

    /**
     * Drawable variant with the same empty-url shortcut, but it neither checks the Context for
     * null nor trims the url.
     */
    public static void loadCenterCrop(Context context, String url, Drawable placehoder, Drawable errorHoder, ImageView iv) {
        if (TextUtils.isEmpty(url)) {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageDrawable(placehoder);
            return;
        }

        ImageLoaderFacade.newRequest(context)
                .load(url)
                .placeholder(placehoder)
                .error(errorHoder)
                .scaleType(1)
                .into(iv);
    }

    /**
     * The placeholder also serves as the error drawable, and BlurTransformation gets blurRadius
     * and samplingRadius before scaleType(1).
     */
    public static void loadCenterCropWithBlur(Context context, String url, int placehoder, int blurRadius, int samplingRadius, ImageView iv) {
        if (context == null) return;
        if (TextUtils.isEmpty(url)) {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageDrawable(UIUtils.getDrawable(context, placehoder));
            return;
        }

        ImageLoaderFacade.newRequest(context)
                .load(url != null ? url.trim() : url)
                .placeholder(UIUtils.getDrawable(context, placehoder))
                .error(UIUtils.getDrawable(context, placehoder))
                .transform(new BlurTransformation(blurRadius, samplingRadius))
                .scaleType(1)
                .into(iv);
    }

    /**
     * Unlike loadCenterCrop, this has no empty-url shortcut and no scaleType; the chain calls
     * enqueue() instead, and a null url is passed on as null.
     */
    public static void loadCenterCropWithCircle(Context context, String url, int placehoder, int errorHoder, ImageView iv) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(url != null ? url.trim() : url)
                .placeholder(UIUtils.getDrawable(context, placehoder))
                .error(UIUtils.getDrawable(context, errorHoder))
                .enqueue()
                .into(iv);
    }

    /**
     * CenterCrop并且设置圆圈图片
     */
    public static void loadCenterCropWithCircle(Context context, String url, Drawable placehoder, Drawable errorHoder, ImageView iv) {
        if (context == null) return;

        // This overload turns a null url into an empty string, where the int overload passes null
        // through.
        ImageLoaderFacade.newRequest(context)
                .load(url != null ? url.trim() : "")
                .placeholder(placehoder)
                .error(errorHoder)
                .enqueue()
                .into(iv);
    }

    /**
     * CenterCrop并且设置圆圈图片并且设置大小
     */
    public static void loadCenterCropWithCircleAndResize(Context context, String url, int placehoder, int errorHoder, int w, int h, ImageView iv) {
        // Same chain as the int circle loader, with resize(w, h) added after enqueue().
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(url != null ? url.trim() : url)
                .placeholder(UIUtils.getDrawable(context, placehoder))
                .error(UIUtils.getDrawable(context, errorHoder))
                .enqueue()
                .resize(w, h)
                .into(iv);
    }

    /**
     * No placeholder is set, and the url is neither checked for emptiness nor trimmed.
     */
    public static void loadCenterCropWithResize(Context context, String url, int erroHolder, int w, int h, ImageView iv) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(url)
                .error(UIUtils.getDrawable(context, erroHolder))
                .scaleType(1)
                .resize(w, h)
                .into(iv);
    }

    public static void loadCenterCropWithRoundCorner(Context context, String url, ImageView iv, int radius) {
        // Only the corner radius is set; there is no placeholder, error drawable or scaleType.
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(url != null ? url.trim() : url)
                .roundCorner(radius)
                .into(iv);
    }

    public static void loadCenterCropWithRoundCorner(Context context, String url, int placeholderResId, int errorHolderResId, ImageView iv, int radius) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(url != null ? url.trim() : url)
                .placeholder(UIUtils.getDrawable(context, placeholderResId))
                .error(UIUtils.getDrawable(context, errorHolderResId))
                .roundCorner(radius)
                .into(iv);
    }

    /**
     * Joins the android.resource scheme, the package name and the raw resource id with slashes,
     * then routes the result through the url overload, which applies that method's trimming and
     * placeholders.
     */
    public static void loadCenterCrop(Context context, int res, int placehoder, int errorHoder, ImageView iv) {
        if (context == null) return;
        loadCenterCrop(context, Uri.parse("android.resource://" + context.getPackageName() + File.separator + res).toString(), placehoder, errorHoder, iv);
    }

    /**
     * File sources skip the empty-url shortcut; a null file goes to the loader as is.
     */
    public static void loadCenterCrop(Context context, File file, int placehoder, int errorHoder, ImageView iv) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(file)
                .placeholder(UIUtils.getDrawable(context, placehoder))
                .error(UIUtils.getDrawable(context, errorHoder))
                .scaleType(1)
                .into(iv);
    }

    /**
     * No placeholder or error drawable is set on this request.
     */
    public static void loadCenterCrop(Context context, File file, ImageView iv) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(file)
                .scaleType(1)
                .into(iv);
    }

    public static void loadCenterCrop(Context context, File file, Drawable placehoder, Drawable errorHoder, ImageView iv) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(file)
                .placeholder(placehoder)
                .error(errorHoder)
                .scaleType(1)
                .into(iv);
    }

//---------------------------------------↓↓↓↓↓↓↓↓↓ CenterInside ↓↓↓↓↓↓↓↓↓-----------------------------------------------------------------↓↓↓↓↓↓↓↓↓---------------------------------------

    public static void loadCenterInside(Context context, String url, int placehoder, int errorHoder, ImageView iv) {
        // CenterInside loaders send scaleType(3) and, unlike the url-based CenterCrop and
        // FitCenter loaders, have no empty-url shortcut.
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(url != null ? url.trim() : url)
                .placeholder(UIUtils.getDrawable(context, placehoder))
                .error(UIUtils.getDrawable(context, errorHoder))
                .scaleType(3)
                .into(iv);
    }

    public static void loadCenterInside(Context context, String url, Drawable placehoder, Drawable errorHoder, ImageView iv) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(url != null ? url.trim() : url)
                .placeholder(placehoder)
                .error(errorHoder)
                .scaleType(3)
                .into(iv);
    }

    public static void loadCenterInside(Context context, File file, int placehoder, int errorHoder, ImageView iv) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(file)
                .placeholder(UIUtils.getDrawable(context, placehoder))
                .error(UIUtils.getDrawable(context, errorHoder))
                .scaleType(3)
                .into(iv);
    }

    public static void loadCenterInside(Context context, File file, Drawable placehoder, Drawable errorHoder, ImageView iv) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(file)
                .placeholder(placehoder)
                .error(errorHoder)
                .scaleType(3)
                .into(iv);
    }

    /**
     * load image from url or path
     *
     * @param context     context
     * @param url         url
     */
    public static void loadCenterInsideWithCircle(Context context, String url, Drawable placehoder, Drawable placehoder1, ImageView iv) {
        // Builds the same request as the Drawable loadCenterCropWithCircle, except that a null url
        // stays null. placehoder1 is used as the error drawable.
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(url != null ? url.trim() : url)
                .placeholder(placehoder)
                .error(placehoder1)
                .enqueue()
                .into(iv);
    }


//    -----------------------------------------↓↓↓↓↓↓↓↓↓↓ FitCenter ↓↓↓↓↓↓↓↓----------------------------------------------------------------------------------↓↓↓↓↓↓↓↓↓--------------------------------------------

    /**
     * load image from url or path
     *
     * @param context     context
     * @param url         url
     */
    public static void loadFitCenter(Context context, String url, int placehoder, int errorHoder, ImageView iv) {
        // Mirrors the int-resource loadCenterCrop, but the empty-url shortcut sets FIT_CENTER and
        // the request sends scaleType(2).
        if (context == null) return;
        if (TextUtils.isEmpty(url)) {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setImageDrawable(UIUtils.getDrawable(context, placehoder));
            return;
        }

        ImageLoaderFacade.newRequest(context)
                .load(url != null ? url.trim() : url)
                .placeholder(UIUtils.getDrawable(context, placehoder))
                .error(UIUtils.getDrawable(context, errorHoder))
                .scaleType(2)
                .into(iv);
    }

    /**
     * No ImageView is involved; the request is given the BitmapCallback through listener() rather
     * than into().
     */
    public static void loadWithBitmapListener(Context context, String url, ImageRequest.BitmapCallback listener) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(url)
                .listener(listener);
    }

    public static void loadWithBitmapListener(Context context, File file, ImageRequest.BitmapCallback listener) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(file)
                .listener(listener);
    }

    /**
     * 带下载失败显示drawable
     */
    public static void loadWithBitmapListener(Context context, String url, Drawable placehoder, Drawable errorHoder, ImageRequest.BitmapCallback listener) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(url)
                .placeholder(placehoder)
                .error(errorHoder)
                .listener(listener);
    }

    /**
     * Same as loadWithBitmapListener but registers an ImageRequest.ImageTarget as the listener.
     */
    public static void loadWithBitmapListenerEx(Context context, String url, ImageRequest.ImageTarget simpleTarget) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(url)
                .listener(simpleTarget);
    }

    public static void loadWithBitmapListenerEx(Context context, String url, Drawable placehoder, Drawable errorHoder, ImageRequest.ImageTarget simpleTarget) {
        if (context == null) return;
        ImageLoaderFacade.newRequest(context)
                .load(url)
                .placeholder(placehoder)
                .error(errorHoder)
                .listener(simpleTarget);
    }

    /**
     * 加载图片无动画
     */
    public static void loadWithoutAnimation(Context context, String url, int placehoder, int errorHoder, ImageView view) {
        if (context == null) return;
        // Any exception from building or starting the request is swallowed, so callers never see a
        // failure from this method. No scaleType is set.
        try {
            ImageLoaderFacade.newRequest(context)
                    .load(url)
                    .placeholder(UIUtils.getDrawable(context, placehoder))
                    .error(UIUtils.getDrawable(context, errorHoder))
                    .into(view);
        } catch (Exception e) {
        }
    }

    /**
     * Loads a GIF resource directly through Glide, not ImageLoaderFacade; a null context or view
     * returns without loading.
     */
    public static void loadGif(Context context, int resourceId, ImageView imageView) {
        if (context == null || imageView == null) return;
        Glide.with(context)
                .asGif()
                .load(resourceId)
                .into(imageView);
    }

    /**
     * Loads a fixed remote GIF through Glide in the same way as loadGif.
     */
    public static void loadMicWaitingGif(Context context, ImageView imageView) {
        if (context == null || imageView == null) return;
        String url = "https://image1.cdn.example/materials/appindexconf/6eddff9fb92979761532de21a9a1e037.gif";
        Glide
                .with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    /**
     * Glide is called directly, and the target receives the loaded Drawable.
     */
    public static void loadDrawableWithListener(Context context, String url, SimpleTarget<Drawable> listener) {
        if (context == null) {
            return;
        }
        Glide.with(context).asDrawable().load(url).into(listener);
    }

    /**
     * Loads the image circle-cropped and sized to width x height, without disk caching, and sets
     * it as the TextView's top compound drawable. The Context is not checked for null here.
     */
    public static void loadTextViewImage(Context context, String imgUrl, final TextView textView, int width, int height) {

        RequestOptions options = new RequestOptions()
                .transforms(new CircleCrop())
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .load(imgUrl)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        // setCompoundDrawables needs bounds already set, so they come from the
                        // drawable's minimum size; the other three sides are cleared.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        textView.setCompoundDrawables(null, drawable, null, null);
                    }
                });
    }


    //--------------------------------------↓↓↓↓↓ bean ↓↓↓↓↓-------------------------------------------------------------------↓↓↓↓↓-------------------------

    public enum ImageType {
        CHANNEL,
        BANNER,
        BOOTPAGE,
        BOX,
        TREASURE_BOX,
        AGENTAVATAR,
        TABITEMS
    }


    /**
     * Mutable width and height pair that getImageViewSize fills; the fields are package-private.
     */
    public static class ImageSize {
        int width;
        int height;
    }


    /**
     * Callback for a save result: onSuccess receives the file, and onFailed carries no detail.
     */
    public interface SaveListener {
        void onSuccess(File path);

        void onFailed();
    }

}
