/*
 * Translates each ImageRequest into a Glide request. load first checks the context. It then either
 * pauses or resumes the context's requests, or it picks a source with applySource, stacks options
 * (placeholder, error image, scale, transformations, cache, priority) and starts the load. Retry
 * requests go into a target from createTarget, whose callbacks route through notifyLoadFailed and
 * notifyResourceReady to the request's drawable callback, target or bitmap callback; other
 * requests are preloaded or put into an ImageView. The placeholderInfo map and the single shared
 * requestListener work together: entries are written before a load and removed when the listener
 * sees a String model succeed or fail. The remaining methods pass memory events to Glide's
 * singleton.
 */
package app.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.image.ImageLoadListener;
import app.imageloader2.ImageDownloadTask;
import app.imageloader2.ImageUtils;
import app.imageloader2.StatsReporter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.ke.non_fatal_error.CustomerError;

import imageloader.ImageLoaderConfig;
import imageloader.ImageRequest;

import image.circle.CircleTransform;

import java.util.concurrent.ConcurrentHashMap;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.KuwaharaFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SepiaFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SketchFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SwirlFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ToonFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation;

/**
 * Singleton loader that turns an ImageRequest into a Glide request (Glide 4.11 and
 * glide-transformations; ImageRequest's fields stand for what its Builder's fluent names say). Every instance shares one
 * placeholderInfo map keyed by the request tag.
 */
public class GlideImageLoader implements ImageLoader2 {
    /**
     * Written once under the class lock in getInstance; volatile is what lets the unsynchronized
     * first null check see a fully constructed loader rather than a partly published one.
     */
    private static volatile ImageLoader2 instance = null;

    /**
     * One listener shared by all requests; load adds it only when a placeholder or error resource
     * id is set, so it fires for those loads alone.
     */
    private CallbackRequestListener requestListener;
    /**
     * Maps a request tag to a text of the two resource ids used for it; an entry stays until the
     * shared listener sees a load of a String model equal to the key finish, and on failure the
     * text goes into the error reports.
     */
    private ConcurrentHashMap<String, String> placeholderInfo = null;

    /**
     * 单例模式
     */
    public static ImageLoader2 getInstance() {
        // The first check without the lock keeps the common path unsynchronized; the second,
        // inside the lock, stops two threads that both saw null from creating two loaders.
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    private GlideImageLoader() {
        placeholderInfo = new ConcurrentHashMap<>();
        requestListener = new CallbackRequestListener(new ImageLoadListener() {
            @Override
            public boolean onLoadError(Exception e, String url) {
                // remove clears the entry whether or not it exists; with no entry errorInfo is
                // null and both reports carry the text null.
                String errorInfo = placeholderInfo.remove(url);

                CustomerError.upload(1, "placeholderError", "", "图片加载失败后，占位图有问题会导致Glide产生找不到资源的崩溃异常", "imageUrl:" + url + " ; " + errorInfo, e);

                StatsReporter.reportError("@@@###", "placeholderError url:" + url + ";resId:" + errorInfo + ";e:" + e);

                // Returning true tells Glide the failure is handled, so the target's own
                // onLoadFailed is not called for this load.
                return true;
            }

            @Override
            public boolean onLoadResource(Drawable resource, String url) {
                placeholderInfo.remove(url);

                // Returning false leaves normal delivery in place, so the target still receives
                // the drawable.
                return false;
            }
        });
    }

    /**
     * Returns false only for an Activity that is already destroyed on API 17 or later. Null,
     * non-Activity contexts and a call off the main thread all let the load go ahead.
     */
    private boolean canLoadInContext(final Context context) {
        if (context == null) return true;
        if (com.bumptech.glide.util.Util.isOnBackgroundThread()) return true;
        if (!(context instanceof Activity)) return true;
        final Activity activity = (Activity) context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            StatsReporter.reportEvent("GlideLoader", "assertNotDestroyed You cannot start a load for a destroyed activity");
            return false;
        }
        return true;
    }

    private Target createTarget(ImageRequest request) {
        // Without a view the load goes into a plain sized target; with one it takes its size from
        // that view. Neither target draws the image itself; both only forward to the request's
        // callbacks.
        if (request.getView() == null) {
            // Glide requires both dimensions to be positive or Target.SIZE_ORIGINAL, so a request
            // with zero width or height throws an IllegalArgumentException here.
            return new CustomTarget<Drawable>(request.getWidth(), request.getHeight()) {
                @Override
                public void onDestroy() {
                    // Each lifecycle hook forwards only when the request carries a target;
                    // otherwise the event is dropped.
                    if (request.getTarget() != null) {
                        request.getTarget().onDestroy();
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    if (request.getTarget() != null) {
                        request.getTarget().onLoadCleared(placeholder);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    notifyLoadFailed(request, errorDrawable);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (request.getTarget() != null) {
                        request.getTarget().onLoadStarted(placeholder);
                    }
                }

                @Override
                public void onStart() {
                    if (request.getTarget() != null) {
                        request.getTarget().onStart();
                    }
                }

                @Override
                public void onStop() {
                    if (request.getTarget() != null) {
                        request.getTarget().onStop();
                    }
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    notifyResourceReady(request, resource, transition);
                }
            };
        } else {
            // The drawable is never set on this view; results reach the request only through
            // notifyResourceReady and notifyLoadFailed.
            return new CustomViewTarget<View, Drawable>(request.getView()) {
                // 加载取消
                @Override
                protected void onResourceCleared(Drawable placeholder) {
                    // A cleared load reaches the request target as onLoadCleared, the same
                    // callback the view-less target uses.
                    if (request.getTarget() != null) {
                        request.getTarget().onLoadCleared(placeholder);
                    }
                }

                @Override
                public void onResourceReady(Drawable resource, Transition transition) {
                    notifyResourceReady(request, resource, transition);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    notifyLoadFailed(request, errorDrawable);
                }
            };
        }
    }

    private void notifyLoadFailed(ImageRequest request, Drawable errorDrawable) {
        // Exactly one receiver is told of a failure, chosen in the order drawable callback,
        // target, bitmap callback. The callbacks get onEmpty with no error; the target gets a
        // generic exception plus Glide's error drawable, which is null when none was set.
        if (request.getDrawableCallback() != null) {
            request.getDrawableCallback().onEmpty();
        } else if (request.getTarget() != null) {
            request.getTarget().onFailed(new Exception("onLoadFailed"), errorDrawable);
        } else if (request.getBitmapCallback() != null) {
            request.getBitmapCallback().onEmpty();
        }
    }

    /**
     * The drawable callback gets the drawable as is. The other two callbacks get a Bitmap: it is
     * taken from an GifDrawable or a BitmapDrawable, and any other drawable is rendered with
     * ImageUtils.drawableToBitmap.
     */
    private void notifyResourceReady(ImageRequest request, Drawable drawable, Transition<? super Drawable> transition) {
        if (request.getDrawableCallback() != null) {
            request.getDrawableCallback().onLoaded(drawable);
        } else {
            // For a GIF only the first frame is delivered, so animated results reach the target or
            // bitmap callback as a still Bitmap.
            if (drawable instanceof GifDrawable) {
                final GifDrawable drawableWrapper = (GifDrawable) drawable;
                // As in notifyLoadFailed, the target takes precedence and the bitmap callback is
                // used only when no target is set; with neither, the result is dropped.
                if (request.getTarget() != null) {
                    request.getTarget().onResourceReady(drawableWrapper.getFirstFrame());
                } else if (request.getBitmapCallback() != null) {
                    request.getBitmapCallback().onLoaded(drawableWrapper.getFirstFrame());
                }
            } else if (drawable instanceof BitmapDrawable) {
                if (request.getTarget() != null) {
                    request.getTarget().onResourceReady(((BitmapDrawable) drawable).getBitmap());
                } else if (request.getBitmapCallback() != null) {
                    request.getBitmapCallback().onLoaded(((BitmapDrawable) drawable).getBitmap());
                }
            } else {
                // The bitmap is produced before the receivers are checked, so the conversion runs
                // even when neither a target nor a bitmap callback exists.
                Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
                if (request.getTarget() != null) {
                    request.getTarget().onResourceReady(bitmap);
                } else if (request.getBitmapCallback() != null) {
                    request.getBitmapCallback().onLoaded(bitmap);
                }
            }
        }
    }

    // 按顺序选取第一个可用的加载来源，没有则返回 null
    private RequestBuilder applySource(ImageRequest request, RequestBuilder requestBuilder) {
        // Example: a request with both a tag and a file loads the tag and ignores the file; a
        // resource id only counts when greater than zero, and getMimeType's text is parsed as a
        // Uri.
        if (!TextUtils.isEmpty(request.getTag())) {
            return requestBuilder.load(ImageUtils.buildLoadModel(request.getTag()));
        } else if (request.getFile() != null) {
            return requestBuilder.load(request.getFile());
        } else if (!TextUtils.isEmpty(request.getPath())) {
            return requestBuilder.load(ImageUtils.buildLoadModel(request.getPath()));
        } else if (!TextUtils.isEmpty(request.getMimeType())) {
            return requestBuilder.load(Uri.parse(request.getMimeType()));
        } else if (request.getResourceId() > 0) {
            return requestBuilder.load(Integer.valueOf(request.getResourceId()));
        } else if (request.getPlaceholder() != null) {
            return requestBuilder.load(request.getPlaceholder());
        } else if (request.getInputStream() != null) {
            // The input stream is converted by ImageUtils.convertRawSource before Glide sees it.
            return requestBuilder.load(ImageUtils.convertRawSource(request.getInputStream()));
        } else if (!TextUtils.isEmpty(request.getDiskCacheKey())) {
            return requestBuilder.load(request.getDiskCacheKey());
        } else if (!TextUtils.isEmpty(request.getThumbnailKey())) {
            return requestBuilder.load(request.getThumbnailKey());
        }
        return null;
    }

    /**
     * 加载并设置图片
     */
    @Override
    public void load(ImageRequest request) {
        // A destroyed Activity ends the call before Glide.with is reached, so no request starts
        // and no callback fires.
        if (!canLoadInContext(request.getContext())) {
            return;
        }
        final RequestManager requestManager;
        requestManager = Glide.with(request.getContext());

        // lazyLoad
        if (request.lazyLoad) {
            // lazyLoad only pauses every request of this context's RequestManager and loads
            // nothing, while retained below resumes them; lazyLoad is checked first, so a request
            // with both flags only pauses.
            requestManager.pauseRequests();
            return;
        }
        // retained
        if (request.retained) {
            requestManager.resumeRequests();
            return;
        }

        // Reported for every request that gets past the pause and resume checks, before it is
        // known whether a source exists.
        StatsReporter.reportEvent("@@@###", request.getTag());

        // The retry path sets no placeholder, error image, priority or thumbnail. A request with
        // no source is abandoned with no callback.
        if (request.isRetry()) {
            RequestBuilder requestBuilder = applySource(request, requestManager.asDrawable());
            // With no source no target is created, so none of the request's callbacks are told.
            if (requestBuilder == null) return;
            Target target = createTarget(request);
            BaseRequestOptions options = new RequestOptions();
            // Transformations go on first; the cache, size and format options below are layered
            // over them.
            options = applyTransformations(request, (RequestOptions) options);
            if (request.getResourceKey() != null) {
                // In this path the resource key comes before the memory-cache flag, so
                // isUseMemoryCache's DiskCacheStrategy.NONE wins over it; the normal path applies
                // the two the other way round.
                options = ((RequestOptions) options).diskCacheStrategy(request.getResourceKey());
            }
            if (request.isUseMemoryCache()) {
                // A true isUseMemoryCache skips both the memory cache and the disk cache.
                options = ((RequestOptions) options).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            // Override applies only when both sides are non-zero; width 300 with height 0 keeps
            // Glide's own sizing.
            if (request.getOverrideWidth() != 0 && request.getOverrideHeight() != 0) {
                options = ((RequestOptions) options).override(request.getOverrideWidth(), request.getOverrideHeight());
            }

            if (request.getDecodeFormat() != null) {
                options.format(request.getDecodeFormat());
            }

            // The only call that uses createTarget, and so the only path that reaches the drawable
            // callback, the target and the bitmap callback.
            requestBuilder.apply(options).into(target);

        } else {
            RequestBuilder requestBuilder = applySource(request, requestManager.asDrawable());
            if (requestBuilder == null) return;

            BaseRequestOptions options = new RequestOptions();
            if (request.isUseMemoryCache()) {
                // Set first here, so a later resource key, preload or fade setting replaces the
                // NONE disk strategy while the memory cache stays skipped.
                options = ((RequestOptions) options).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            // Placeholder order: the request drawable, then the request resource id, then the
            // shared ImageLoaderFacade.placeholder.
            if (ImageUtils.isDisplayable(request)) {
                Drawable mErrdrawable = request.getErrorDrawable();
                if (mErrdrawable != null) {
                    options = options.placeholder(mErrdrawable);
                } else if (request.getErrorId() > 0) {
                    options = options.placeholder(request.getErrorId());
                } else if (ImageLoaderFacade.placeholder != null) {
                    options = options.placeholder(ImageLoaderFacade.placeholder);
                }
            }
            // Error image order: the request resource id, then the request drawable, then the
            // shared ImageLoaderFacade.errorDrawable.
            if (request.getPlaceholderId() > 0) { // 占位图
                options = options.error(request.getPlaceholderId());
            } else if (request.getPlaceholderDrawable() != null) { // 占位图
                options = options.error(request.getPlaceholderDrawable());
            } else if (ImageLoaderFacade.errorDrawable != null) {
                options = options.error(ImageLoaderFacade.errorDrawable);
            }

            // The scale mode from applyCachePolicy is set before the transformations from
            // applyTransformations.
            options = applyTransformations(request, applyCachePolicy(request, (RequestOptions) options));

            if (request.getDecodeFormat() != null) {
                options.format(request.getDecodeFormat());
            }

            if (request.getOverrideWidth() != 0 && request.getOverrideHeight() != 0) {
                options = ((RequestOptions) options).override(request.getOverrideWidth(), request.getOverrideHeight());
            }

            if (request.getResourceKey() != null) {
                options = ((RequestOptions) options).diskCacheStrategy(request.getResourceKey());
            }

            // The dontAnimate() result is passed into the priority choice only when disk cache is
            // skipped. Priority is applied in both branches.
            if (request.isSkipDiskCache()) {
                options = applyPriority(request, ((RequestOptions) options).dontAnimate());
            } else {
                options = applyPriority(request, (RequestOptions) options);
            }

            if (request.getCacheStrategy() != null) {
                // listener() replaces any listener already on the builder, while addListener below
                // appends the shared one after the request's own.
                requestBuilder = requestBuilder.listener(new CallbackRequestListener(request.getCacheStrategy()));
            }

            if (request.getPlaceholderId() > 0 || request.getErrorId() > 0) { // 占位图
                // getPlaceholderId holds the error id and getErrorId the placeholder id (see
                // ImageRequest.Builder's fluent names).
                if (request.getTag() != null) {
                    // Entries are recorded only for tagged requests, but the shared listener is
                    // still attached to untagged ones.
                    placeholderInfo.put(request.getTag(), "errorResId:" + request.getPlaceholderId() + ", placeHolderResId:" + request.getErrorId());
                }
                requestBuilder = requestBuilder.addListener(requestListener);
            }

            if (request.preload) {
                // Set last, so DiskCacheStrategy.ALL overrides any resource key or NONE chosen
                // above; a preload with isUseMemoryCache therefore still skips the memory cache
                // but caches on disk.
                options = ((RequestOptions) options).diskCacheStrategy(DiskCacheStrategy.ALL);
            } else {
                if (request.getView() instanceof ImageView) {
                    if (request.fadeEnabled) {
                        options = ((RequestOptions) options).diskCacheStrategy(DiskCacheStrategy.ALL);
                    }
                }
            }

            if (request.getThumbnailSize() != 0) {
                // A non-zero thumbnail size is passed to Glide as a size multiplier for a
                // scaled-down copy of the main load, and Glide accepts only values from 0 to 1;
                // otherwise a URL is loaded as a separate thumbnail request.
                requestBuilder = requestBuilder.thumbnail(request.getThumbnailSize());
            } else if (!TextUtils.isEmpty(request.getUrl())) {
                // Building the thumbnail request is wrapped so that a failure only prints a stack
                // trace and the main load goes on without a thumbnail.
                try {
                    Uri thumbnailUri = Uri.parse(request.getUrl());
                    requestBuilder.thumbnail(Glide.with(request.getContext()).load(thumbnailUri));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (request.preload) {
                // Preloading fills the caches without a view; with both override sides set it
                // decodes at that size, otherwise at the original size.
                if (request.getOverrideWidth() != 0 && request.getOverrideHeight() != 0) {
                    requestBuilder.apply(options).preload(request.getOverrideWidth(), request.getOverrideHeight());
                } else {
                    requestBuilder.apply(options).preload();
                }
            } else if (request.getView() instanceof ImageView) {
                try {
                    // Any Throwable from into is reported rather than thrown, so the caller never
                    // sees a failure from starting the load.
                    requestBuilder.apply(options).into((ImageView) request.getView());
                } catch (Throwable e) {
                    StatsReporter.reportError("GlideLoader", "request e:" + e.toString());
                }
            }
        }
    }

    private RequestOptions applyCachePolicy(ImageRequest request, RequestOptions options) {
        // getFadeDuration selects the scale mode: 1 is centerCrop, 2 fitCenter, 3 centerInside;
        // any other value, such as 0, adds none.
        switch (request.getFadeDuration()) {
            case 1:
                return options.centerCrop();
            case 2:
                return options.fitCenter();
            case 3:
                return options.centerInside();
            default:
                return options;
        }
    }

    private RequestOptions applyTransformations(ImageRequest request, final RequestOptions options) {
        // The array is sized by countTransformations, which must keep a matching branch for every
        // add below; an add here without its count there throws ArrayIndexOutOfBoundsException.
        int size = countTransformations(request);
        // Java does not allow generic array creation, so a raw array is assigned unchecked.
        Transformation<Bitmap>[] mTransformations = new Transformation[size];
        int position = 0;
        // The adds run in the order Glide applies them as one chain: filters first, then corner or
        // circle shaping, then the request's own transformation last. Example: isSkipMemory with
        // sizeMode 2 counts 2 and fills the array with a blur of getTransitionId, then a circle
        // crop.
        if (request.isSkipMemory()) {
            mTransformations[position++] = new BlurTransformation(request.getTransitionId());
        }
        if (request.isDiskCacheOnly()) {
            mTransformations[position++] = new BrightnessFilterTransformation(request.getScaleFactor());
        }
        if (request.isPrefetch()) {
            mTransformations[position++] = new CropSquareTransformation();
        }
        if (request.isCircleCrop()) {
            mTransformations[position++] = new ColorFilterTransformation(request.getFallbackId());
        }
        if (request.isIgnoreCache()) {
            // Fixed swirl settings: radius 0.5, angle 1, centered at (0.5, 0.5).
            mTransformations[position++] = new SwirlFilterTransformation(0.5f, 1f, new PointF(0.5f, 0.5f));
        }
        if (request.isOnlyRetrieveFromCache()) {
            mTransformations[position++] = new ToonFilterTransformation();
        }
        if (request.isDontTransform()) {
            mTransformations[position++] = new SepiaFilterTransformation();
        }
        if (request.isDontAnimate()) {
            mTransformations[position++] = new ContrastFilterTransformation(request.getAspectRatio());
        }
        if (request.isFitCenter()) {
            mTransformations[position++] = new KuwaharaFilterTransformation();
        }
        if (request.isCenterCrop()) {
            mTransformations[position++] = new PixelationFilterTransformation(request.getScale());
        }
        if (request.isCrossFade()) {
            mTransformations[position++] = new SketchFilterTransformation();
        }
        if (request.hasAnimation()) {
            // A black vignette centered on the image, starting at 0 and ending at 0.75.
            mTransformations[position++] = new VignetteFilterTransformation(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f);
        }
        if (request.isRetrying()) {
            // 先做位图变换，再加圆角
            RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(request.getRetryCount(), 0, RoundedCornersTransformation.CornerType.ALL);
            // These two adds account for the double count in countTransformations; the corner
            // radius is getRetryCount and the margin is 0.
            mTransformations[position++] = new CenterCrop();
            mTransformations[position++] = roundedCornersTransformation;
        }
        int sizeMode = request.getSizeMode();
        // At most one shape comes from getSizeMode; values outside 1 to 4 add nothing, which
        // countTransformations mirrors by counting 0.
        switch (sizeMode) {
            case 1:
                mTransformations[position++] = new RoundedCornersTransformation(request.getSizeValue(), 0, RoundedCornersTransformation.CornerType.ALL);
                break;
            case 2:
                mTransformations[position++] = new CropCircleTransformation();
                break;
            case 3:
                mTransformations[position++] = new CropCircleWithBorderTransformation();
                break;
            case 4:
                mTransformations[position++] = new CircleTransform(request.getContext());
                break;
            default:
                break;
        }
        if (request.getBitmapTransformation() != null) {
            mTransformations[position++] = request.getBitmapTransformation();
        }

        // With no transformations the options pass through unchanged instead of calling transform
        // with an empty array.
        if (size == 0) return options;

        return options.transform(mTransformations);
    }

    private RequestOptions applyPriority(ImageRequest request, RequestOptions options) {
        // getSampleSize selects the priority; 0 or any value above 3 falls through to IMMEDIATE,
        // so requests that never set it get the highest priority.
        switch (request.getSampleSize()) {
            case 1:
                return options.priority(Priority.LOW);
            case 2:
                return options.priority(Priority.NORMAL);
            case 3:
                return options.priority(Priority.HIGH);
            default:
                return options.priority(Priority.IMMEDIATE);
        }
    }

    // 统计需要的变换数量，与 applyTransformations 中的分支一一对应
    private int countTransformations(ImageRequest request) {
        int count;
        // Only sizeMode 1 to 4 add a shape in applyTransformations, so only they count one here.
        if (request.getSizeMode() != 2 && request.getSizeMode() != 1 && request.getSizeMode() != 3 && request.getSizeMode() != 4) {
            count = 0;
        } else {
            count = 1;
        }
        if (request.isSkipMemory()) {
            count++;
        }
        if (request.isCircleCrop()) {
            count++;
        }
        if (request.isRetrying()) {
            count++;
            count++;
        }
        if (request.isDiskCacheOnly()) {
            count++;
        }
        if (request.isPrefetch()) {
            count++;
        }
        if (request.isIgnoreCache()) {
            count++;
        }
        if (request.isOnlyRetrieveFromCache()) {
            count++;
        }
        if (request.isDontTransform()) {
            count++;
        }
        if (request.isDontAnimate()) {
            count++;
        }
        if (request.isFitCenter()) {
            count++;
        }
        if (request.isCenterCrop()) {
            count++;
        }
        if (request.isCrossFade()) {
            count++;
        }
        if (request.hasAnimation()) {
            count++;
        }
        // Example: isRetrying plus a custom bitmap transformation gives 0 + 2 + 1 = 3 slots,
        // matching CenterCrop, rounded corners and the custom one.
        return request.getBitmapTransformation() != null ? count + 1 : count;
    }

    /**
     * 在后台线程执行任务
     */
    @Override
    public void runInBackground(ImageDownloadTask task) {
        // Each task gets a new thread that starts at once; nothing here limits how many run
        // together.
        new Thread(task).start();
    }

    @Override
    public void setMemoryCategory(Context context, MemoryCategory config) {
        // Glide.get returns the process-wide Glide instance, so the category applies to all loads,
        // not only to this context.
        Glide.get(context).setMemoryCategory(config);
    }

    @Override
    public void onLowMemory2() {
        // Until ImageLoaderConfig has an app context, this call and the two below do nothing.
        if (ImageLoaderConfig.appContext != null) {
            Glide.get(ImageLoaderConfig.appContext).onLowMemory();
        }
    }

    @Override
    public void trimMemory(int level) {
        if (ImageLoaderConfig.appContext != null) {
            Glide.get(ImageLoaderConfig.appContext).onTrimMemory(level);
        }
    }

    @Override
    public void clearMemory() {
        if (ImageLoaderConfig.appContext != null) {
            Glide.get(ImageLoaderConfig.appContext).clearMemory();
        }
    }

    @Override
    public boolean isCached(String url) {
        // Always false; no cache is looked up.
        return false;
    }

    class CallbackRequestListener implements RequestListener<Drawable> {

        /**
         * Only loads whose model is a String reach this callback; other models never do.
         */
        private ImageLoadListener callback;

        public CallbackRequestListener(ImageLoadListener callback) {
            this.callback = callback;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Models of other types return false, leaving Glide's normal failure handling in
            // place.
            if (model instanceof String) {
                return callback.onLoadError(e, (String) model);
            } else {
                return false;
            }
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (model instanceof String) {
                // The callback's result is returned as is: true stops Glide from passing the
                // resource to the target.
                return callback.onLoadResource(resource, (String) model);
            } else {
                return false;
            }
        }
    }
}
