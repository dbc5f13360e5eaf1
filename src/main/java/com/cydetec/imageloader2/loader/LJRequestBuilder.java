/*
 * Glide RequestBuilder subclass whose overrides call the base method and cast the result back, so
 * chained calls keep the LJRequestBuilder type. The casts rely on the base methods returning this
 * same object, or for clone a copy of the same class. Instances come from LJRequestManager.as,
 * which passes in its Glide instance, itself, the resource class and its context.
 */
package com.cydetec.imageloader2.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * RequestBuilder的子类，各方法返回本类型以便链式调用
 *
 * @param <TranscodeType>
 */

public class LJRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so builders are created through LJRequestManager rather than by callers.
     */
    LJRequestBuilder(Glide glide, RequestManager requestManager,
                     Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public LJRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        // Adds to any listeners already set, unlike listener, which replaces them.
        return (LJRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @Override
    public LJRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // The given options are merged over those already on the builder.
        return (LJRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public LJRequestBuilder<TranscodeType> circleCrop() {
        return (LJRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    public LJRequestBuilder<TranscodeType> clone() {
        // The copy can be changed without touching this builder, so a shared base setup can be
        // branched.
        return (LJRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public LJRequestBuilder<TranscodeType> decode(Class<?> clazz) {
        // Sets the resource class that the loaded data is decoded to.
        return (LJRequestBuilder<TranscodeType>) super.decode(clazz);
    }

    @Override
    public LJRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // Chooses which of the source data and the transformed result Glide reads from and writes
        // to disk.
        return (LJRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    /**
     * Not an override: this name routes to the base dontAnimate, which turns off animation for
     * this request.
     */
    public LJRequestBuilder<TranscodeType> dontTransition() {
        return (LJRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    public LJRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (LJRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public LJRequestBuilder<TranscodeType> error(int resourceId) {
        // Sets what is shown when the load fails.
        return (LJRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @Override
    public LJRequestBuilder<TranscodeType> error(Drawable drawable) {
        return (LJRequestBuilder<TranscodeType>) super.error(drawable);
    }

    @Override
    public LJRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners added before, unlike addListener.
        return (LJRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public LJRequestBuilder<TranscodeType> load(Drawable drawable) {
        // Each load overload sets the model; when load is called more than once, the last model
        // wins.
        return (LJRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @Override
    public LJRequestBuilder<TranscodeType> load(Uri uri) {
        return (LJRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public LJRequestBuilder<TranscodeType> load(File file) {
        return (LJRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    public LJRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (LJRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public LJRequestBuilder<TranscodeType> load(Object model) {
        return (LJRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public LJRequestBuilder<TranscodeType> load(String string) {
        return (LJRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public LJRequestBuilder<TranscodeType> load(byte[] model) {
        return (LJRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public LJRequestBuilder<TranscodeType> optionalCenterInside() {
        return (LJRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public LJRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (LJRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public LJRequestBuilder<TranscodeType> optionalFitCenter() {
        return (LJRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public LJRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixes the target size in pixels instead of taking it from the view.
        return (LJRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public LJRequestBuilder<TranscodeType> placeholder(int size) {
        // The int is passed to the base placeholder overload, which takes a drawable resource id.
        return (LJRequestBuilder<TranscodeType>) super.placeholder(size);
    }

    @Override
    public LJRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (LJRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public LJRequestBuilder<TranscodeType> priority(Priority priority) {
        return (LJRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> LJRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // Stores a typed option, keyed by the Option, for the decoders and encoders to read.
        return (LJRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public LJRequestBuilder<TranscodeType> signature(Key signature) {
        // The signature becomes part of the cache key, so a changed signature bypasses entries
        // cached under the old one.
        return (LJRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @Override
    public LJRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Scales the target size; Glide rejects multipliers outside 0 to 1.
        return (LJRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public LJRequestBuilder<TranscodeType> skipMemoryCache(boolean value) {
        // With true, the memory cache is skipped while the disk cache still applies.
        return (LJRequestBuilder<TranscodeType>) super.skipMemoryCache(value);
    }

    @Override
    public LJRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads the same model at the given fraction of the size first and shows it until the full
        // result arrives.
        return (LJRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    public LJRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> requestBuilder) {
        // Runs the given request alongside and shows its result until the main request finishes.
        return (LJRequestBuilder<TranscodeType>) super.thumbnail(requestBuilder);
    }

    @Override
    public LJRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        // Sets the transformation applied to decoded bitmaps, replacing earlier ones.
        return (LJRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public LJRequestBuilder<TranscodeType> useAnimationPool(boolean value) {
        // Passes the flag to the base builder, which controls whether animated resources decode on
        // Glide's animation thread pool.
        return (LJRequestBuilder<TranscodeType>) super.useAnimationPool(value);
    }
}
