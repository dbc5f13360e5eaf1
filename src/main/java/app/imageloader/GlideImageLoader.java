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
import com.ke.non_fatal_error.CustomerError;

import imageloader.ImageLoaderConfig;
import imageloader.ImageRequest;

import image.circle.CircleTransform;

import java.util.concurrent.ConcurrentHashMap;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Singleton loader that turns an ImageRequest into a Glide request. Every instance shares one
 * placeholderInfo map keyed by the request tag.
 */
public class GlideImageLoader implements ImageLoader2 {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile ImageLoader2 instance = null;

    private CallbackRequestListener requestListener;
    /**
     * Maps a request tag to the placeholder and error resource ids recorded for it. An entry is
     * removed when a string-model load succeeds or fails, so a later failure report can include
     * the ids.
     */
    private ConcurrentHashMap<String, String> placeholderInfo = null;

    /**
     * 单例模式
     */
    public static ImageLoader2 getInstance() {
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
        // Shared listener, attached only to requests that set a placeholder or error resource id.
        requestListener = new CallbackRequestListener(new ImageLoadListener() {
            @Override
            public boolean onLoadError(Exception e, String url) {
                // The entry is removed here as well as reported, so the map only keeps tags whose
                // loads are still pending.
                String errorInfo = placeholderInfo.remove(url);

                CustomerError.upload(1, "placeholderError", "", "图片加载失败后，占位图有问题会导致Glide产生找不到资源的崩溃异常", "imageUrl:" + url + " ; " + errorInfo, e);

                StatsReporter.reportError("@@@###", "placeholderError url:" + url + ";resId:" + errorInfo + ";e:" + e);

                // Returning true tells Glide the failure is handled, so the error drawable is not
                // set on the target.
                return true;
            }

            @Override
            public boolean onLoadResource(Drawable resource, String url) {
                placeholderInfo.remove(url);

                // Returning false lets Glide go on delivering the resource to the target as usual.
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
        // Activity.isDestroyed exists only from API 17, so on older devices a destroyed Activity
        // still passes.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            StatsReporter.reportEvent("GlideLoader", "assertNotDestroyed You cannot start a load for a destroyed activity");
            return false;
        }
        return true;
    }

    /**
     * Builds a custom target for the retry path. Without a view, the target is sized from the
     * request width and height and forwards lifecycle calls to request.getTarget(). With a view,
     * the target is bound to that view.
     */
    private s2.k_2 createTarget(ImageRequest request) {
        if (request.getView() == null) {
            return new s2.i_2<Drawable>(request.getWidth(), request.getHeight()) {
                @Override
                public void onDestroy() {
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
                public void onResourceReady(Drawable resource, t2.b_2<? super Drawable> transition) {
                    notifyResourceReady(request, resource, transition);
                }
            };
        } else {
            return new s2.d_2<View, Drawable>(request.getView()) {
                // 加载取消
                @Override
                protected void d(Drawable placeholder) {
                    if (request.getTarget() != null) {
                        request.getTarget().onLoadCleared(placeholder);
                    }
                }

                @Override
                public void onResourceReady(Drawable resource, t2.b_2 transition) {
                    notifyResourceReady(request, resource, transition);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    notifyLoadFailed(request, errorDrawable);
                }
            };
        }
    }

    /**
     * Only one callback is told, chosen in this order: drawable callback, then target, then bitmap
     * callback.
     */
    private void notifyLoadFailed(ImageRequest request, Drawable errorDrawable) {
        if (request.getDrawableCallback() != null) {
            request.getDrawableCallback().onLoadFailed();
        } else if (request.getTarget() != null) {
            request.getTarget().onLoadFailed(new Exception("onLoadFailed"), errorDrawable);
        } else if (request.getBitmapCallback() != null) {
            request.getBitmapCallback().onLoadFailed();
        }
    }

    /**
     * The drawable callback gets the drawable as is. The other two callbacks get a Bitmap: it is
     * taken from an n2.c_2 or a BitmapDrawable, and any other drawable is rendered with
     * ImageUtils.drawableToBitmap.
     */
    private void notifyResourceReady(ImageRequest request, Drawable drawable, t2.b_2<? super Drawable> transition) {
        if (request.getDrawableCallback() != null) {
            request.getDrawableCallback().onDrawableLoaded(drawable);
        } else {
            if (drawable instanceof n2.c_2) {
                final n2.c_2 drawableWrapper = (n2.c_2) drawable;
                if (request.getTarget() != null) {
                    request.getTarget().onBitmapLoaded(drawableWrapper.e());
                } else if (request.getBitmapCallback() != null) {
                    request.getBitmapCallback().onBitmapLoaded(drawableWrapper.e());
                }
            } else if (drawable instanceof BitmapDrawable) {
                if (request.getTarget() != null) {
                    request.getTarget().onBitmapLoaded(((BitmapDrawable) drawable).getBitmap());
                } else if (request.getBitmapCallback() != null) {
                    request.getBitmapCallback().onBitmapLoaded(((BitmapDrawable) drawable).getBitmap());
                }
            } else {
                Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
                if (request.getTarget() != null) {
                    request.getTarget().onBitmapLoaded(bitmap);
                } else if (request.getBitmapCallback() != null) {
                    request.getBitmapCallback().onBitmapLoaded(bitmap);
                }
            }
        }
    }

    // 按顺序选取第一个可用的加载来源，没有则返回 null
    private RequestBuilder applySource(ImageRequest request, RequestBuilder requestBuilder) {
        // Tag comes first. If it is set, local path, URI and all later sources are ignored even
        // when present.
        if (!TextUtils.isEmpty(request.getTag())) {
            return requestBuilder.J0(ImageUtils.buildLoadModel(request.getTag()));
        } else if (request.getSourceObject() != null) {
            return requestBuilder.I0(request.getSourceObject());
        } else if (!TextUtils.isEmpty(request.getLocalPath())) {
            return requestBuilder.J0(ImageUtils.buildLoadModel(request.getLocalPath()));
        } else if (!TextUtils.isEmpty(request.getUriString())) {
            return requestBuilder.load(Uri.parse(request.getUriString()));
        } else if (request.getResourceId() > 0) {
            return requestBuilder.load(Integer.valueOf(request.getResourceId()));
        } else if (request.getSourceData() != null) {
            return requestBuilder.E0(request.getSourceData());
        } else if (request.getSourceModel() != null) {
            return requestBuilder.G0(request.getSourceModel());
        } else if (request.getRawSource() != null) {
            return requestBuilder.K0(ImageUtils.convertRawSource(request.getRawSource()));
        } else if (!TextUtils.isEmpty(request.getBackupPath())) {
            return requestBuilder.J0(request.getBackupPath());
        } else if (!TextUtils.isEmpty(request.getFallbackPath())) {
            return requestBuilder.J0(request.getFallbackPath());
        }
        return null;
    }

    /**
     * 加载并设置图片
     */
    @Override
    public void load(ImageRequest request) {
        // Loading for a destroyed Activity is abandoned silently, with no callback.
        if (!canLoadInContext(request.getContext())) {
            return;
        }
        final RequestManager requestManager;
        requestManager = Glide.with(request.getContext());

        // lazyLoad
        if (request.lazyLoad) {
            requestManager.o();
            return;
        }
        // retained
        if (request.retained) {
            requestManager.p();
            return;
        }

        StatsReporter.reportEvent("@@@###", request.getTag());

        // The retry path sets no placeholder, error image, priority or thumbnail. It also does not
        // check for a null builder, so a request with no source ends in a NullPointerException.
        if (request.isRetry()) {
            RequestBuilder requestBuilder = applySource(request, requestManager.c());
            s2.k_2 target = createTarget(request);
            BaseRequestOptions options = new RequestOptions();
            options = applyTransformations(request, (RequestOptions) options);
            if (request.getResourceKey() != null) {
                options = ((RequestOptions) options).diskCacheStrategy(request.getResourceKey());
            }
            if (request.isUseMemoryCache()) {
                options = ((RequestOptions) ((RequestOptions) options).j0(true)).diskCacheStrategy(DiskCacheStrategy.a);
            }
            // An override is applied only when both sides are non-zero. A request with only one
            // dimension keeps its natural size.
            if (request.getOverrideWidth() != 0 && request.getOverrideHeight() != 0) {
                options = ((RequestOptions) options).override(request.getOverrideWidth(), request.getOverrideHeight());
            }

            if (request.getDecodeFormat() != null) {
                options.n(request.getDecodeFormat());
            }

            requestBuilder.apply(options).into(target);

        } else {
            RequestBuilder requestBuilder = applySource(request, requestManager.c());
            if (requestBuilder == null) return;

            BaseRequestOptions options = new RequestOptions();
            if (request.isUseMemoryCache()) {
                options = ((RequestOptions) options).j0(true).diskCacheStrategy(DiskCacheStrategy.a);
            }
            // Error image order: the request drawable, then the request resource id, then the
            // shared ImageLoaderFacade.placeholder.
            if (ImageUtils.isDisplayable(request)) {
                Drawable mErrdrawable = request.getErrorDrawable();
                if (mErrdrawable != null) {
                    options = options.a0(mErrdrawable);
                } else if (request.getErrorId() > 0) {
                    options = options.Z(request.getErrorId());
                } else if (ImageLoaderFacade.placeholder != null) {
                    options = options.a0(ImageLoaderFacade.placeholder);
                }
            }
            // Placeholder order: the request resource id, then the request drawable, then the
            // shared ImageLoaderFacade.errorDrawable.
            if (request.getPlaceholderId() > 0) { // 占位图
                options = options.k(request.getPlaceholderId());
            } else if (request.getPlaceholderDrawable() != null) { // 占位图
                options = options.l(request.getPlaceholderDrawable());
            } else if (ImageLoaderFacade.errorDrawable != null) {
                options = options.l(ImageLoaderFacade.errorDrawable);
            }

            // Cache policy is applied before the transformations, so the transformation list is
            // set on the options after that step.
            options = applyTransformations(request, applyCachePolicy(request, (RequestOptions) options));

            if (request.getDecodeFormat() != null) {
                options.n(request.getDecodeFormat());
            }

            if (request.getOverrideWidth() != 0 && request.getOverrideHeight() != 0) {
                options = ((RequestOptions) options).override(request.getOverrideWidth(), request.getOverrideHeight());
            }

            if (request.getResourceKey() != null) {
                options = ((RequestOptions) options).diskCacheStrategy(request.getResourceKey());
            }

            // The result of i() is passed into the priority choice only when disk cache is
            // skipped. Priority is applied in both branches.
            if (request.isSkipDiskCache()) {
                options = applyPriority(request, ((RequestOptions) options).i());
            } else {
                options = applyPriority(request, (RequestOptions) options);
            }

            if (request.getCacheStrategy() != null) {
                requestBuilder = requestBuilder.D0(new CallbackRequestListener(request.getCacheStrategy()));
            }

            // The map is keyed by tag, but the listener only looks up String models. A load whose
            // source is not the tag string leaves its entry in the map.
            if (request.getPlaceholderId() > 0 || request.getErrorId() > 0) { // 占位图
                // The labels are the other way round from the getters: "errorResId" holds the
                // placeholder id and "placeHolderResId" holds the error id.
                placeholderInfo.put(request.getTag(), "errorResId:" + request.getPlaceholderId() + ", placeHolderResId:" + request.getErrorId());
                requestBuilder = requestBuilder.q0(requestListener);
            }

            // This disk cache strategy replaces any strategy set above, including the resource
            // key.
            if (request.preload) {
                options = ((RequestOptions) options).diskCacheStrategy(DiskCacheStrategy.b);
            } else {
                if (request.getView() instanceof ImageView) {
                    if (request.fadeEnabled) {
                        options = ((RequestOptions) options).diskCacheStrategy(DiskCacheStrategy.b);
                    }
                }
            }

            // A non-zero thumbnail size takes priority over a thumbnail loaded from the request
            // URL.
            if (request.getThumbnailSize() != 0) {
                requestBuilder = requestBuilder.Q0(request.getThumbnailSize());
            } else if (!TextUtils.isEmpty(request.getUrl())) {
                // A failed URL parse only prints a stack trace, and the main load still goes ahead
                // without a thumbnail.
                try {
                    Uri thumbnailUri = Uri.parse(request.getUrl());
                    requestBuilder.R0(Glide.with(request.getContext()).load(thumbnailUri));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (request.preload) {
                if (request.getOverrideWidth() != 0 && request.getOverrideHeight() != 0) {
                    requestBuilder.apply(options).O0(request.getOverrideWidth(), request.getOverrideHeight());
                } else {
                    requestBuilder.apply(options).N0();
                }
            } else if (request.getView() instanceof ImageView) {
                try {
                    requestBuilder.apply(options).into((ImageView) request.getView());
                } catch (Throwable e) {
                    StatsReporter.reportError("GlideLoader", "request e:" + e.toString());
                }
            }
        }
    }

    /**
     * The choice is keyed on getFadeDuration: values 1, 2 and 3 pick a policy, and any other value
     * leaves the options unchanged.
     */
    private RequestOptions applyCachePolicy(ImageRequest lazy, RequestOptions options) {
        switch (lazy.getFadeDuration()) {
            case 1:
                return options.c();
            case 2:
                return options.m();
            case 3:
                return options.d();
            default:
                return options;
        }
    }

    /**
     * Fills an array sized by countTransformations, so every branch here needs a matching count
     * there. If the count is too low the write throws ArrayIndexOutOfBoundsException, and if it is
     * too high null slots remain.
     */
    private RequestOptions applyTransformations(ImageRequest request, final RequestOptions options) {
        int size = countTransformations(request);
        b2.g_2[] mTransformations = new b2.g_2[size];
        int position = 0;
        if (request.isSkipMemory()) {
            mTransformations[position++] = new af.b_2(request.getTransitionId());
        }
        if (request.isBlur()) {
            mTransformations[position++] = new bf.a_2(request.getScaleFactor());
        }
        if (request.isPrefetch()) {
            mTransformations[position++] = new af.f_2();
        }
        if (request.isCircleCrop()) {
            mTransformations[position++] = new af.c_2(request.getFallbackId());
        }
        if (request.isIgnoreCache()) {
            mTransformations[position++] = new bf.h_2(0.5f, 1f, new PointF(0.5f, 0.5f));
        }
        if (request.isOnlyRetrieveFromCache()) {
            mTransformations[position++] = new bf.i_2();
        }
        if (request.isDontTransform()) {
            mTransformations[position++] = new bf.f_2();
        }
        if (request.isDontAnimate()) {
            mTransformations[position++] = new bf.b_2(request.getAspectRatio());
        }
        if (request.isFitCenter()) {
            mTransformations[position++] = new bf.d_2();
        }
        if (request.isCenterCrop()) {
            mTransformations[position++] = new bf.e_2(request.getScale());
        }
        if (request.isCrossFade()) {
            mTransformations[position++] = new bf.g_2();
        }
        if (request.hasAnimation()) {
            mTransformations[position++] = new bf.j_2(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f);
        }
        // The retry flag adds two entries, and countTransformations counts it twice for that
        // reason.
        if (request.isRetrying()) {
            // 先做位图变换，再加圆角
            RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(request.getRetryCount(), 0, RoundedCornersTransformation.CornerType.ALL);
            mTransformations[position++] = new com.bumptech.glide.load.resource.bitmap.i_2();
            mTransformations[position++] = roundedCornersTransformation;
        }
        int sizeMode = request.getSizeMode();
        switch (sizeMode) {
            case 1:
                mTransformations[position++] = new RoundedCornersTransformation(request.getSizeValue(), 0, RoundedCornersTransformation.CornerType.ALL);
                break;
            case 2:
                mTransformations[position++] = new af.d_2();
                break;
            case 3:
                mTransformations[position++] = new af.e_2();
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

        // With nothing to apply the options are returned unchanged, so an empty array is never
        // passed in.
        if (size == 0) return options;

        return options.o0(mTransformations);
    }

    /**
     * Sample size 1, 2 or 3 maps to LOW, NORMAL or HIGH. Any other value, including 0, gives
     * IMMEDIATE.
     */
    private RequestOptions applyPriority(ImageRequest lazy, RequestOptions options) {
        switch (lazy.getSampleSize()) {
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
        // Size modes 1 to 4 each add one transformation, and any other mode adds none.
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
        if (request.isBlur()) {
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
        return request.getBitmapTransformation() != null ? count + 1 : count;
    }

    /**
     * 在后台线程执行任务
     */
    @Override
    public void runInBackground(ImageDownloadTask task) {
        // Each call starts a new, unpooled thread.
        new Thread(task).start();
    }

    @Override
    public void setMemoryCategory(Context context, MemoryCategory config) {
        Glide.get(context).setMemoryCategory(config);
    }

    @Override
    public void onLowMemory2() {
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
            Glide.get(ImageLoaderConfig.appContext).b();
        }
    }

    @Override
    public boolean isCached(String url) {
        // Always returns false, whatever the url.
        return false;
    }

    /**
     * Passes Glide callbacks on to an ImageLoadListener only when the model is a String. For other
     * models it returns false, so Glide's default handling is kept.
     */
    class CallbackRequestListener implements RequestListener<Drawable> {

        private ImageLoadListener callback;

        public CallbackRequestListener(ImageLoadListener callback) {
            this.callback = callback;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, s2.k_2<Drawable> target, boolean isFirstResource) {
            if (model instanceof String) {
                return callback.onLoadError(e, (String) model);
            } else {
                return false;
            }
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, s2.k_2<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (model instanceof String) {
                return callback.onLoadResource(resource, (String) model);
            } else {
                return false;
            }
        }
    }
}
