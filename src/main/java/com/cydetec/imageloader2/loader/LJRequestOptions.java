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



    /**
     * Every override casts what the superclass returns. This only holds while the superclass
     * returns an instance of this class, which keeps chained calls typed as LJRequestOptions.
     */
    @Override
    public LJRequestOptions d() {
        return (LJRequestOptions) super.d();
    }

    @Override
    public LJRequestOptions clone() {
        return (LJRequestOptions) super.clone();
    }

    @Override
    public LJRequestOptions decode(Class<?> clazz) {
        return (LJRequestOptions) super.decode(clazz);
    }



    @Override
    public LJRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (LJRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public LJRequestOptions i() {
        return (LJRequestOptions) super.i();
    }

    @Override
    public LJRequestOptions downsample(DownsampleStrategy strategy) {
        return (LJRequestOptions) super.downsample(strategy);
    }

    @Override
    public LJRequestOptions k(int resourceId) {
        return (LJRequestOptions) super.k(resourceId);
    }

    @Override
    public LJRequestOptions l(Drawable drawable) {
        return (LJRequestOptions) super.l(drawable);
    }

    @Override
    public LJRequestOptions m() {
        return (LJRequestOptions) super.m();
    }

    @Override
    public LJRequestOptions format(DecodeFormat format) {
        return (LJRequestOptions) super.format(format);
    }

    @Override
    public LJRequestOptions S() {
        return (LJRequestOptions) super.S();
    }

    @Override
    public LJRequestOptions T() {
        return (LJRequestOptions) super.T();
    }

    @Override
    public LJRequestOptions U() {
        return (LJRequestOptions) super.U();
    }

    @Override
    public LJRequestOptions V() {
        return (LJRequestOptions) super.V();
    }

    @Override
    public LJRequestOptions override(int width, int height) {
        return (LJRequestOptions) super.override(width, height);
    }

    @Override
    public LJRequestOptions Z(int size) {
        return (LJRequestOptions) super.Z(size);
    }

    @Override
    public LJRequestOptions a0(Drawable drawable) {
        return (LJRequestOptions) super.a0(drawable);
    }

    @Override
    public LJRequestOptions priority(Priority priority) {
        return (LJRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> LJRequestOptions set(Option<Y> option, Y value) {
        return (LJRequestOptions) super.set(option, value);
    }

    @Override
    public LJRequestOptions signature(Key signature) {
        return (LJRequestOptions) super.signature(signature);
    }

    @Override
    public LJRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (LJRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public LJRequestOptions j0(boolean value) {
        return (LJRequestOptions) super.j0(value);
    }

    @Override
    public LJRequestOptions k0(Transformation<Bitmap> transformation) {
        return (LJRequestOptions) super.k0(transformation);
    }

    @Override
    @SafeVarargs
    @Deprecated
    public final LJRequestOptions o0(Transformation<Bitmap>... transformations) {
        return (LJRequestOptions) super.o0(transformations);
    }

    @Override
    public LJRequestOptions p0(boolean value) {
        return (LJRequestOptions) super.p0(value);
    }

    @Override
    public LJRequestOptions apply(BaseRequestOptions<?> toApply) {
        return (LJRequestOptions) super.apply(toApply);
    }

    @Override
    public LJRequestOptions b() {
        return (LJRequestOptions) super.b();
    }

    @Override
    public LJRequestOptions c() {
        return (LJRequestOptions) super.c();
    }
}
