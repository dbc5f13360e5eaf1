/*
 * Collects the settings of one Glide request in ConfigBuilder. A terminal call (into, asBitmap or
 * preload) then starts Glide with the builder's context and passes the request through apply,
 * which adds the settings in a fixed order. Sizes and corner radii are kept in dp and turned into
 * pixels with the screen density when apply runs. Bitmap results go to a BitmapListener; on
 * failure, a BitmapListenerEx also receives the throwable-taking onFail.
 */
package com.cydetec.imageloader2.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * One image request of LJImageLoader: where the image comes from, what shows before and on
 * failure, how it is shaped, and where it goes.
 */
public class SingleConfig {

    /** Receives the loaded bitmap. */
    public interface BitmapListener {
        void onSuccess(Bitmap bitmap);

        /**
         * The default does nothing, so a listener only has to implement onSuccess.
         */
        default void onFail() {
        }
    }

    /** A bitmap listener that is also told the cause of a failure. */
    public interface BitmapListenerEx extends BitmapListener {
        /**
         * By default this forwards to the plain onFail, so a listener may override either one.
         */
        default void onFail(Throwable error) {
            onFail();
        }
    }

    /**
     * These are the values of scaleMode. The default, 0, matches none of them, so no scaling
     * transformation is added.
     */
    public static final int SCALE_CENTER_CROP = 1;
    public static final int SCALE_FIT_CENTER = 2;
    public static final int SCALE_CENTER_INSIDE = 3;

    public static class ConfigBuilder {
        private final Context context;
        /**
         * Holds null, a String URL or a File; whichever of url and file was called last wins.
         */
        private Object source;
        private Drawable placeHolderDrawable;
        /**
         * A value of 0 means unset. A placeholder drawable takes precedence over a resource id,
         * and the same holds for errorRes and errorDrawable.
         */
        private int placeHolderRes;
        private Drawable errorDrawable;
        private int errorRes;
        private Transformation<Bitmap> transformation;
        private int scaleMode;
        private int roundCornerDp;
        private boolean circle;
        private int resizeWidthDp;
        private int resizeHeightDp;
        /**
         * Null keeps Glide's default disk cache strategy.
         */
        private DiskCacheStrategy diskCacheStrategy;

        public ConfigBuilder(Context context) {
            this.context = context;
        }

        public ConfigBuilder url(String url) {
            this.source = url;
            return this;
        }

        public ConfigBuilder file(File file) {
            this.source = file;
            return this;
        }

        public ConfigBuilder file(String path) {
            // A null path stores null as the source instead of creating a File.
            this.source = path == null ? null : new File(path);
            return this;
        }

        public ConfigBuilder placeHolder(int resId) {
            this.placeHolderRes = resId;
            return this;
        }

        public ConfigBuilder placeHolder(Drawable drawable) {
            this.placeHolderDrawable = drawable;
            return this;
        }

        public ConfigBuilder error(int resId) {
            this.errorRes = resId;
            return this;
        }

        public ConfigBuilder error(Drawable drawable) {
            this.errorDrawable = drawable;
            return this;
        }

        public ConfigBuilder transFormation(Transformation<Bitmap> transformation) {
            this.transformation = transformation;
            return this;
        }

        /** 1 crops to fill, 2 fits inside, 3 fits inside without enlarging. */
        public ConfigBuilder scale(int scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        public ConfigBuilder rectRoundCorner(int cornerDp) {
            this.roundCornerDp = cornerDp;
            return this;
        }

        /** Crops to fill and rounds the corners (dp). */
        public ConfigBuilder centerCropAndRectRound(int cornerDp) {
            this.scaleMode = SCALE_CENTER_CROP;
            this.roundCornerDp = cornerDp;
            return this;
        }

        /** How the disk cache keeps this picture (NONE for local files that may change). */
        public ConfigBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
            this.diskCacheStrategy = strategy;
            return this;
        }

        /** Crops the picture to a circle. */
        public ConfigBuilder asCircle() {
            this.circle = true;
            return this;
        }

        /** Loads the picture at this size (dp) rather than the view's. */
        public ConfigBuilder resizeDip(int widthDp, int heightDp) {
            this.resizeWidthDp = widthDp;
            this.resizeHeightDp = heightDp;
            return this;
        }

        /**
         * Every setting goes onto the same RequestBuilder, and each call returns the builder used
         * next. The source is loaded first, then come the placeholder, the error image, the cache
         * strategy, the size override and finally the shape.
         */
        private <T> RequestBuilder<T> apply(RequestBuilder<T> request) {
            request = request.load(source);
            if (placeHolderDrawable != null) {
                request = request.placeholder(placeHolderDrawable);
            } else if (placeHolderRes != 0) {
                request = request.placeholder(placeHolderRes);
            }
            if (errorDrawable != null) {
                request = request.error(errorDrawable);
            } else if (errorRes != 0) {
                request = request.error(errorRes);
            }
            if (diskCacheStrategy != null) {
                request = request.diskCacheStrategy(diskCacheStrategy);
            }
            // Both dimensions must be positive. For example, resizeDip(100, 0) is ignored and the
            // request keeps its default size.
            if (resizeWidthDp > 0 && resizeHeightDp > 0) {
                request = request.override(px(resizeWidthDp), px(resizeHeightDp));
            }
            // The shape follows this precedence: a custom transformation, else the circle, else
            // scale and corners. So once transFormation() is set, asCircle(), scale() and the
            // corner radius have no effect.
            if (transformation != null) {
                request = request.transform(transformation);
            } else if (circle) {
                request = request.transform(new CircleCrop());
            } else {
                // A scaleMode of 0 or above 3 gives null here, and then only the rounded corners,
                // if set, are applied.
                Transformation<Bitmap> scale = scaleMode == SCALE_CENTER_CROP ? new CenterCrop()
                        : scaleMode == SCALE_FIT_CENTER ? new FitCenter()
                        : scaleMode == SCALE_CENTER_INSIDE ? new CenterInside() : null;
                if (scale != null && roundCornerDp > 0) {
                    // Scale and corners are passed together so they run in that order. For
                    // example, centerCropAndRectRound(8) on a density-2 screen first crops to fill
                    // and then rounds with a 16 px radius.
                    request = request.transform(scale, new RoundedCorners(px(roundCornerDp)));
                } else if (scale != null) {
                    request = request.transform(scale);
                } else if (roundCornerDp > 0) {
                    request = request.transform(new RoundedCorners(px(roundCornerDp)));
                }
            }
            return request;
        }

        private int px(int dp) {
            // Adds 0.5 before truncating, so positive values round to the nearest pixel. For
            // example, 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public void into(ImageView target) {
            // A null view is ignored and no request is started.
            if (target == null) {
                return;
            }
            apply(Glide.with(context).asDrawable()).into(target);
        }

        public void asBitmap(final BitmapListener listener) {
            // A CustomTarget built with no size asks for the original size, so without resizeDip
            // the bitmap is not scaled down to any view.
            apply(Glide.with(context).asBitmap()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (listener != null) {
                        listener.onSuccess(resource);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // The target gets no throwable, so a BitmapListenerEx is always called with
                    // null as the cause.
                    if (listener instanceof BitmapListenerEx) {
                        ((BitmapListenerEx) listener).onFail(null);
                    } else if (listener != null) {
                        listener.onFail();
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }

        /** Loads into the caches only. */
        public void preload() {
            // Uses the same settings as into but has no target, so the result only fills Glide's
            // caches for a later load made with the same settings.
            apply(Glide.with(context).asDrawable()).preload();
        }
    }
}
