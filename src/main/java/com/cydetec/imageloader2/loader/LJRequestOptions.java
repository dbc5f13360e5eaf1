/*
 * Glide RequestOptions subclass whose overrides call the base method and cast the result back, so
 * chained option calls keep the LJRequestOptions type. LJRequestManager wraps options of any other
 * class in this one. The casts rely on the base methods returning this object or a copy of the
 * same class.
 */
package com.cydetec.imageloader2.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 功能描述：作为Glide4，RequestOptions的子类，继承了这个类便获得了option流式api
 */

public final class LJRequestOptions extends  RequestOptions {



    @Override
    public LJRequestOptions centerInside() {
        // Scales the image down to fit inside the target but never enlarges it.
        return (LJRequestOptions) super.centerInside();
    }

    @Override
    public LJRequestOptions clone() {
        // Returns an independent copy that can be changed without affecting the original.
        return (LJRequestOptions) super.clone();
    }

    @Override
    public LJRequestOptions decode(Class<?> clazz) {
        // Sets the resource class the data is decoded to.
        return (LJRequestOptions) super.decode(clazz);
    }



    @Override
    public LJRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Chooses what Glide caches on disk: the source data, the transformed result, both or
        // neither.
        return (LJRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public LJRequestOptions dontAnimate() {
        return (LJRequestOptions) super.dontAnimate();
    }

    @Override
    public LJRequestOptions downsample(DownsampleStrategy strategy) {
        // Sets how the decoder reduces the image size to match the target.
        return (LJRequestOptions) super.downsample(strategy);
    }

    @Override
    public LJRequestOptions error(int resourceId) {
        // Sets what is shown when the load fails.
        return (LJRequestOptions) super.error(resourceId);
    }

    @Override
    public LJRequestOptions error(Drawable drawable) {
        return (LJRequestOptions) super.error(drawable);
    }

    @Override
    public LJRequestOptions fitCenter() {
        // Scales so that the whole image fits the target while keeping the aspect ratio.
        return (LJRequestOptions) super.fitCenter();
    }

    @Override
    public LJRequestOptions format(DecodeFormat format) {
        // Chooses the bitmap configuration for decoding, e.g. PREFER_RGB_565 to use less memory
        // per pixel.
        return (LJRequestOptions) super.format(format);
    }

    @Override
    public LJRequestOptions optionalCenterCrop() {
        // The optional transforms apply only to resource types that Glide can transform and leave
        // others untouched.
        return (LJRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public LJRequestOptions optionalCenterInside() {
        return (LJRequestOptions) super.optionalCenterInside();
    }

    @Override
    public LJRequestOptions optionalCircleCrop() {
        return (LJRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public LJRequestOptions optionalFitCenter() {
        return (LJRequestOptions) super.optionalFitCenter();
    }

    @Override
    public LJRequestOptions override(int width, int height) {
        // Fixes the target width and height in pixels.
        return (LJRequestOptions) super.override(width, height);
    }

    @Override
    public LJRequestOptions placeholder(int size) {
        // The int is passed to the base placeholder overload, which takes a drawable resource id.
        return (LJRequestOptions) super.placeholder(size);
    }

    @Override
    public LJRequestOptions placeholder(Drawable drawable) {
        return (LJRequestOptions) super.placeholder(drawable);
    }

    @Override
    public LJRequestOptions priority(Priority priority) {
        // Sets the load priority relative to other pending requests.
        return (LJRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> LJRequestOptions set(Option<Y> option, Y value) {
        return (LJRequestOptions) super.set(option, value);
    }

    @Override
    public LJRequestOptions signature(Key signature) {
        // Adds the key to the cache key, so a new signature avoids stale cached entries.
        return (LJRequestOptions) super.signature(signature);
    }

    @Override
    public LJRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Scales the target size; Glide rejects values outside 0 to 1.
        return (LJRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public LJRequestOptions skipMemoryCache(boolean value) {
        // With true, the memory cache is skipped while the disk cache still applies.
        return (LJRequestOptions) super.skipMemoryCache(value);
    }

    @Override
    public LJRequestOptions transform(Transformation<Bitmap> transformation) {
        // Sets the bitmap transformation, replacing earlier ones.
        return (LJRequestOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    @Deprecated
    public final LJRequestOptions transforms(Transformation<Bitmap>... transformations) {
        // Final because Java allows SafeVarargs only on final, static or private methods.
        return (LJRequestOptions) super.transforms(transformations);
    }

    @Override
    public LJRequestOptions useAnimationPool(boolean value) {
        return (LJRequestOptions) super.useAnimationPool(value);
    }

    @Override
    public LJRequestOptions apply(BaseRequestOptions<?> toApply) {
        // Merges the given options over these; values set in the argument take precedence.
        return (LJRequestOptions) super.apply(toApply);
    }

    @Override
    public LJRequestOptions autoClone() {
        // Locks these options so that later changes are made on a copy rather than on this object.
        return (LJRequestOptions) super.autoClone();
    }

    @Override
    public LJRequestOptions centerCrop() {
        // Scales and crops so the image fills the whole target.
        return (LJRequestOptions) super.centerCrop();
    }
}
