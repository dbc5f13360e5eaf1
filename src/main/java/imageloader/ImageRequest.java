/*
 * Describes one image load. Builder collects the source, size, transformation, caching and
 * callback options through chained setters. Each terminal call (intoView, intoBitmap, intoTarget,
 * intoDrawable and setPreload, plus the aliases that forward to them) copies the builder into a
 * new ImageRequest and passes it to ImageLoaderConfig.getRequestManager().load. The loader then
 * reads the request through its getters. getWidth, getHeight and getContext fill in unset values
 * lazily from the view or from ImageLoaderConfig.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.image.ImageLoadListener;
import app.imageloader2.ImageUtils;
import com.bumptech.glide.load.Transformation;

import java.io.File;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageRequest {
    private Context context;
    private String tag;
    private Transformation transformation;
    private float thumbnailSize;

    private Drawable placeholderDrawable;
    private int placeholderId;
    private Drawable errorDrawable;
    private int errorId;
    /**
     * 0 unless set: setFixedSize writes 1 and setSizeModeAuto writes 2, and the last of these
     * called wins.
     */
    private int sizeMode;
    /**
     * Copied from the builder only when sizeMode is 1; otherwise it stays 0.
     */
    private int sizeValue;
    public float aspectRatio;
    private DrawableCallback drawableCallback;
    private int transitionId;
    private Drawable placeholder;
    private int resourceId;
    private String mimeType;
    private String url;
    private InputStream inputStream;
    private File file;
    private String path;
    private String diskCacheKey;
    private String thumbnailKey;
    private boolean useMemoryCache = false;
    private boolean onlyRetrieveFromCache = false;
    private boolean diskCacheOnly = false;
    private boolean skipDiskCache = false;
    private boolean retry;
    private float scaleFactor;
    private View view;
    private BitmapCallback bitmapCallback;
    private int fallbackId;
    private int width;
    private int height;
    private int overrideWidth;
    private int overrideHeight;
    private DecodeFormat decodeFormat;
    private DiskCacheStrategy resourceKey;
    private boolean skipMemory;
    private ImageLoadListener cacheStrategy;
    private Transformation<Bitmap> bitmapTransformation;
    private ImageTarget target;
    private boolean circleCrop;
    private boolean dontAnimate;
    private boolean prefetch;
    private boolean dontTransform;
    private boolean crossFade;
    private boolean hasAnimation;
    private float scale;
    private boolean centerCrop;
    private boolean fitCenter;
    private boolean ignoreCache;
    /**
     * Holds the pixel value that setRetryCount produces; isRetrying tests whether it is above
     * zero.
     */
    private int retryCount;
    private int fadeDuration;
    private int sampleSize;
    public boolean preload;
    public boolean fadeEnabled;
    public boolean lazyLoad = false;
    public boolean retained = false;

    /**
     * Copies each builder field once. Reference fields (the view, callbacks and drawables) point
     * at the same objects the builder holds, while primitive values set on the builder afterwards
     * do not reach a request that has already been made.
     */
    public ImageRequest(Builder builder) {
        this.context = builder.getContext();
        this.tag = builder.tag;
        this.transformation = builder.transformation;
        this.thumbnailSize = builder.thumbnailSize;
        this.url = builder.url;
        this.path = builder.path;
        this.inputStream = builder.inputStream;
        this.file = builder.file;
        this.resourceId = builder.resourceId;
        this.placeholder = builder.placeholder;
        this.mimeType = builder.mimeType;
        this.diskCacheKey = builder.diskCacheKey;
        this.thumbnailKey = builder.thumbnailKey;

        boolean debugEnabled = builder.debugEnabled;
        this.view = builder.view;
        this.width = builder.width;
        this.height = builder.height;
        this.overrideWidth = builder.overrideWidth;
        this.overrideHeight = builder.overrideHeight;
        this.decodeFormat = builder.decodeFormat;
        this.sizeMode = builder.sizeMode;
        // sizeMode 1 is set by setFixedSize
        if (this.sizeMode == 1) {
            // Example: radius(8) followed by enqueue() leaves sizeMode at 2, so the request's
            // sizeValue stays 0 even though the builder had a pixel value.
            this.sizeValue = builder.sizeValue;
        }
        this.retryCount = builder.retryCount;
        this.fadeDuration = builder.fadeDuration;
        this.resourceKey = builder.resourceKey;
        this.sampleSize = builder.sampleSize;
        this.useMemoryCache = builder.useMemoryCache;
        this.skipDiskCache = builder.skipDiskCache;
        this.hasAnimation = builder.hasAnimation;
        this.crossFade = builder.crossFade;
        this.scale = builder.scale;
        this.centerCrop = builder.centerCrop;
        this.fitCenter = builder.fitCenter;
        this.aspectRatio = builder.aspectRatio;
        this.dontAnimate = builder.dontAnimate;
        this.dontTransform = builder.dontTransform;
        this.onlyRetrieveFromCache = builder.onlyRetrieveFromCache;
        this.ignoreCache = builder.ignoreCache;
        this.prefetch = builder.prefetch;
        this.diskCacheOnly = builder.diskCacheOnly;
        this.scaleFactor = builder.scaleFactor;
        this.fallbackId = builder.fallbackId;
        this.skipMemory = builder.skipMemory;
        this.circleCrop = builder.circleCrop;
        this.errorId = builder.errorId;
        this.errorDrawable = builder.errorDrawable;
        this.retry = builder.retry;
        this.bitmapCallback = builder.bitmapCallback;

        this.target = builder.target;
        this.drawableCallback = builder.drawableCallback;
        this.transitionId = builder.transitionId;
        this.placeholderId = builder.placeholderId;
        this.placeholderDrawable = builder.placeholderDrawable;
        this.bitmapTransformation = builder.getBitmapTransformation();
        this.cacheStrategy = builder.getCacheStrategy();
        this.preload = builder.preload;
        this.fadeEnabled = builder.fadeEnabled;
        this.lazyLoad = builder.lazyLoad;
        this.retained = builder.retained;
    }

    /**
     * Called only from Builder, once per terminal call. Calling two terminal methods on one
     * builder therefore submits two separate requests.
     */
    private void enqueue() {
        ImageLoaderConfig.getRequestManager().load(this);
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getSizeValue() {
        return sizeValue;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public int getSizeMode() {
        return sizeMode;
    }

    public View getView() {
        return view;
    }

    public float getThumbnailSize() {
        return thumbnailSize;
    }

    public String getUrl() {
        return url;
    }

    public Transformation<Bitmap> getBitmapTransformation() {
        return bitmapTransformation;
    }

    public String getTag() {
        return tag;
    }

    public int getWidth() {
        // Resolved lazily and stored. A positive builder width wins; it is set directly or parsed
        // from the tag. Next comes the view's measured width, and last the size ImageLoaderConfig
        // gives. A view that has not been laid out yet measures 0, so the fallback is used and
        // then kept for every later call.
        if (width <= 0) {
            if (view != null) {
                width = view.getMeasuredWidth();
            }
            if (width <= 0) {
                // 使用屏幕宽度
                width = ImageLoaderConfig.getOrientedHeight();
            }
        }
        return width;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean isSkipDiskCache() {
        return skipDiskCache;
    }

    public boolean isSkipMemory() {
        return skipMemory;
    }

    public boolean isDiskCacheOnly() {
        return diskCacheOnly;
    }

    public boolean isRetrying() {
        // True when the pixel value stored by setRetryCount is above zero; a builder that never
        // called it yields false.
        return retryCount > 0;
    }

    public boolean isDontAnimate() {
        return dontAnimate;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public boolean isPrefetch() {
        return prefetch;
    }

    public boolean isFitCenter() {
        return fitCenter;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isDontTransform() {
        return dontTransform;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public String getDiskCacheKey() {
        return diskCacheKey;
    }

    public boolean isOnlyRetrieveFromCache() {
        return onlyRetrieveFromCache;
    }

    public BitmapCallback getBitmapCallback() {
        return bitmapCallback;
    }

    public boolean hasAnimation() {
        return hasAnimation;
    }

    public ImageTarget getTarget() {
        return target;
    }

    public int getTransitionId() {
        return transitionId;
    }

    public boolean isUseMemoryCache() {
        return useMemoryCache;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getThumbnailKey() {
        return thumbnailKey;
    }

    public Context getContext() {
        // Falls back to the application context from ImageLoaderConfig.init and keeps it; before
        // init has run, this still returns null.
        if (context == null) {
            context = ImageLoaderConfig.appContext;
        }
        return context;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public DecodeFormat getDecodeFormat() {
        return decodeFormat;
    }

    public DiskCacheStrategy getResourceKey() {
        return resourceKey;
    }

    public DrawableCallback getDrawableCallback() {
        return drawableCallback;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return path;
    }

    public int getFallbackId() {
        return fallbackId;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public int getHeight() {
        // Same order as getWidth: a positive builder value, then the view's measured height, then
        // the ImageLoaderConfig size. The result is stored.
        if (height <= 0) {
            if (view != null) {
                height = view.getMeasuredHeight();
            }
            if (height <= 0) {
                // 使用屏幕高度
                height = ImageLoaderConfig.getOrientedWidth();
            }
        }
        return height;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public ImageLoadListener getCacheStrategy() {
        return cacheStrategy;
    }

    public float getScale() {
        return scale;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public int getErrorId() {
        return errorId;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    /**
     * Callbacks for a load that has no view. intoTarget stores whatever
     * ImageUtils.wrapCallbackOnMainThread returns for the given target, and the loader invokes
     * these methods.
     */
    public interface ImageTarget {

        void onStop();

        void onStart();

        void onDestroy();

        void onLoadStarted(Drawable placeholder);

        void onLoadCleared(Drawable placeholder);

        void onResourceReady(Bitmap resource);

        void onFailed(Exception e, Drawable errorDrawable);
    }

    /**
     * Receives the result of intoBitmap, which asBitmap and listener(BitmapCallback) also reach;
     * the stored callback is the one ImageUtils.wrapListenerOnMainThread returns.
     */
    public interface BitmapCallback {
        void onEmpty();

        void onLoaded(Bitmap bitmap);
    }

    /**
     * Receives the result of intoDrawable and asDrawable(DrawableCallback); the stored callback is
     * the one ImageUtils.wrapObserverOnMainThread returns.
     */
    public interface DrawableCallback {
        void onEmpty();

        void onLoaded(Drawable drawable);
    }

    /**
     * Mutable state that a terminal call snapshots into a request. The builder can still be
     * changed and submitted again afterwards, which yields another request.
     */
    public static class Builder {
        private boolean centerCrop;
        private boolean fitCenter;
        private boolean crossFade;
        private boolean hasAnimation;
        private int errorId;
        private BitmapCallback bitmapCallback;
        private Context context;
        private String path;
        private boolean circleCrop = false;
        private boolean skipMemory = false;
        private int fallbackId;
        private File file;
        private String mimeType;
        private Drawable placeholder;
        private Transformation transformation;
        private DrawableCallback drawableCallback;
        private float thumbnailSize;
        private ImageTarget target;
        private String tag;
        private int height;
        private int width;

        private ImageLoadListener cacheStrategy;
        private boolean skipDiskCache = false;
        private boolean useMemoryCache = false;
        private View view;
        private int placeholderId;
        private int overrideWidth;
        private int overrideHeight;
        private DecodeFormat decodeFormat;
        private int resourceId;
        private Drawable placeholderDrawable;
        private int transitionId;
        private Drawable errorDrawable;
        private int fadeDuration;
        private Transformation<Bitmap> bitmapTransformation;
        private int sizeMode;
        private int sizeValue;
        private int retryCount;
        private boolean retry;
        private DiskCacheStrategy resourceKey;
        private int sampleSize;
        /**
         * Read from ImageLoaderConfig.debugMode when the builder is constructed, so later changes
         * to debugMode do not reach this builder.
         */
        private boolean debugEnabled = ImageLoaderConfig.debugMode;
        private String url;
        private float scale;
        private String diskCacheKey;
        private boolean dontAnimate = false;
        private float scaleFactor;
        private String thumbnailKey;
        private InputStream inputStream;
        private float aspectRatio;
        private boolean dontTransform = false;
        private boolean onlyRetrieveFromCache = false;
        private boolean ignoreCache = false;
        private boolean prefetch = false;
        private boolean diskCacheOnly = false;
        public boolean preload = false;
        public boolean fadeEnabled = false;
        public boolean retained = false;
        public boolean lazyLoad = false;

        /**
         * The context may be null; ImageRequest.getContext then uses ImageLoaderConfig.appContext.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Reads a width and height embedded between dots, using only the first match. For example,
         * "a.200x300.jpg" matches ".200x300."; the outer dots are cut off and "200x300" splits
         * into width 200 and height 300. A string with no match leaves width and height as they
         * were.
         */
        private void parseSizeFromUrl(String url) {
            try {
                Pattern pattern = Pattern.compile("\\.\\d+x\\d+\\.");
                Matcher matcher = pattern.matcher(url);
                if (matcher.find() && matcher.end() - matcher.start() > 0) {
                    String sizeStrs = url.substring(matcher.start() + 1, matcher.end() - 1);
                    if (!TextUtils.isEmpty(sizeStrs)) {
                        String[] sizeArr = sizeStrs.split("x");
                        if (sizeArr.length == 2) {
                            // A number too big for int throws NumberFormatException, which the
                            // catch prints. Width is then left as it was, or set without height if
                            // only the second number fails.
                            this.width = Integer.parseInt(sizeArr[0]);
                            this.height = Integer.parseInt(sizeArr[1]);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * @param callback 回调
         */
        public void intoBitmap(BitmapCallback callback) {
            // Stores the wrapped callback and turns retry on, which intoView does not do, then
            // submits the request at once.
            this.bitmapCallback = ImageUtils.wrapListenerOnMainThread(callback);
            this.retry = true;
            // 创建请求任务
            new ImageRequest(this).enqueue();
        }

        /**
         * @param target 回调
         */
        public void intoTarget(ImageTarget target) {
            // Same flow as intoBitmap, but through the target field.
            this.target = ImageUtils.wrapCallbackOnMainThread(target);
            this.retry = true;
            // 创建请求任务
            new ImageRequest(this).enqueue();
        }

        /**
         * @param callback 回调
         */
        public void intoDrawable(DrawableCallback callback) {
            // Same flow as intoBitmap, but through the drawable callback.
            this.drawableCallback = ImageUtils.wrapObserverOnMainThread(callback);
            this.retry = true;
            // 创建请求任务
            new ImageRequest(this).enqueue();
        }

        public Builder setSizeModeAuto() {
            // Replaces a 1 set by setFixedSize, so the request constructor then drops sizeValue.
            sizeMode = 2;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            // The argument is in dp and converted to pixels here, unlike setFadeDuration, which
            // keeps its value as given.
            this.retryCount = ImageUtils.dpToPx(retryCount);
            return this;
        }

        public Builder setSkipDiskCache() {
            this.skipDiskCache = true;
            return this;
        }

        @Deprecated
        public Builder setPlaceholderId(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public Builder setPlaceholderDrawable(Drawable placeholderDrawable) {
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public ImageLoadListener getCacheStrategy() {
            return cacheStrategy;
        }

        public Transformation<Bitmap> getBitmapTransformation() {
            return bitmapTransformation;
        }

        /**
         * 加入请求队列
         *
         * @param view 目标 View
         */
        public void intoView(View view) {
            // Only the view is set here; retry keeps its current value, which is false unless an
            // earlier terminal call on this builder set it.
            this.view = view;
            // 创建请求任务
            new ImageRequest(this).enqueue();
        }

        public Builder setCacheStrategy(ImageLoadListener listener) {
            this.cacheStrategy = listener;
            return this;
        }

        @Deprecated
        public Builder setErrorId(int errorId) {
            this.errorId = errorId;
            return this;
        }

        public Builder setErrorDrawable(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public void setPreload() {
            // Sets preload and submits at once; start, submit and preload all end here.
            this.preload = true;
            // 创建请求任务
            new ImageRequest(this).enqueue();
        }

        public Builder setFixedSize(int value) {
            // The value is taken as dp and stored as pixels; sizeMode 1 is what lets the request
            // constructor copy it.
            this.sizeValue = ImageUtils.dpToPx(value);
            this.sizeMode = 1;
            return this;
        }

        public Builder setOverrideSize(int width, int height) {
            // Both values pass through dpToPx, while setOverrideSizeRaw, which resize uses, keeps
            // them as pixels given.
            this.overrideWidth = ImageUtils.dpToPx(width);
            this.overrideHeight = ImageUtils.dpToPx(height);
            return this;
        }

        public Builder setOverrideSizeRaw(int width, int height) {
            this.overrideWidth = width;
            this.overrideHeight = height;
            return this;
        }

        public Builder setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        public Builder setBitmapTransformation(Transformation<Bitmap> bitmapTransformation) {
            this.bitmapTransformation = bitmapTransformation;
            return this;
        }

        public Builder setTag(String tag) {
            // A null or empty tag becomes the default string and is not parsed. Any other tag is
            // scanned for an embedded size, so load(url) may also set width and height.
            if (TextUtils.isEmpty(tag)) {
                tag = "AppImageloader";
            } else {
                parseSizeFromUrl(tag);
            }
            this.tag = tag;
            return this;
        }

        // ---- the fluent names that ImageLoader2 and the other callers use ----
        // GlideImageLoader hands the fields on to Glide under their first names, which the fields
        // here don't keep: tag is the url or path loaded; errorDrawable / errorId give Glide's
        // placeholder and placeholderDrawable / placeholderId its error picture; fadeDuration is the
        // scale type (1 centerCrop, 2 fitCenter, 3 centerInside); sizeMode 1 rounds the corners by
        // sizeValue, sizeMode 2 crops a circle; retryCount crops the centre and rounds the corners;
        // skipDiskCache is dontAnimate; cacheStrategy is the load listener.

        public Builder load(String url) {
            // Goes through setTag, so an empty url becomes the default tag, and a size embedded in
            // the url fills width and height.
            return setTag(url);
        }

        public Builder load(File file) {
            return setFile(file);
        }

        public Builder placeholder(Drawable drawable) {
            this.errorDrawable = drawable;
            return this;
        }

        public Builder placeholder(int resId) {
            this.errorId = resId;
            return this;
        }

        public Builder error(Drawable drawable) {
            this.placeholderDrawable = drawable;
            return this;
        }

        public Builder error(int resId) {
            this.placeholderId = resId;
            return this;
        }

        public Builder scaleType(int scaleType) {
            return setFadeDuration(scaleType);
        }

        public Builder mode(int scaleType) {
            return setFadeDuration(scaleType);
        }

        /** Rounded corners of radiusInDp. */
        public Builder radius(int radiusInDp) {
            return setFixedSize(radiusInDp);
        }

        public Builder roundCorner(int radiusInDp) {
            return setFixedSize(radiusInDp);
        }

        public Builder roundCorners(int radiusInDp) {
            return setFixedSize(radiusInDp);
        }

        public Builder cornerRadius(int radiusInDp) {
            return setFixedSize(radiusInDp);
        }

        /** Crops the centre, then rounds the corners by radiusInDp. */
        public Builder placeholderRadius(int radiusInDp) {
            return setRetryCount(radiusInDp);
        }

        /** A circle (the callers' loadXxxWithCircle). */
        public Builder enqueue() {
            // Unlike ImageRequest.enqueue, this only sets the mode and submits nothing, so a
            // terminal call is still needed.
            return setSizeModeAuto();
        }

        public Builder dontAnimate() {
            return setSkipDiskCache();
        }

        public Builder listener(ImageLoadListener listener) {
            return setCacheStrategy(listener);
        }

        public Builder transform(Transformation<Bitmap> transformation) {
            return setBitmapTransformation(transformation);
        }

        public Builder resize(int width, int height) {
            return setOverrideSizeRaw(width, height);
        }

        /** The options are taken as they were set. */
        public Builder applyOptions() {
            // Returns the same builder unchanged.
            return this;
        }

        /** Loads with no view; the listener gets the picture. */
        public void start() {
            setPreload();
        }

        public void submit() {
            setPreload();
        }

        /** The picture as a drawable (what the listener gets). */
        public Builder asDrawable() {
            // Has no effect; how the picture is delivered depends on the terminal call used
            // afterwards.
            return this;
        }

        public void preload() {
            setPreload();
        }

        public void into(android.widget.ImageView view) {
            // An ImageView is a View, so this is intoView, with retry left as it is.
            intoView(view);
        }

        public void asBitmap(BitmapCallback callback) {
            intoBitmap(callback);
        }

        public void asDrawable(DrawableCallback callback) {
            intoDrawable(callback);
        }

        /**
         * Named like listener(ImageLoadListener), but terminal: it submits the request through
         * intoBitmap and returns nothing.
         */
        public void listener(BitmapCallback callback) {
            intoBitmap(callback);
        }

        public void listener(ImageTarget target) {
            intoTarget(target);
        }
    }
}
