/*
 * Glide RequestManager that hands out LJRequestBuilder instead of the base builder and keeps its
 * default options as LJRequestOptions. as() is the factory; the base asBitmap, asDrawable and
 * asGif, and the load methods through asDrawable, all go through it. That is why their results can
 * be cast to LJRequestBuilder.
 */
package com.cydetec.imageloader2.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 功能描述：第一层的LJRequestManager，执行as方法时传递class参数，创建对应的request builder子类
 */

public class LJRequestManager extends RequestManager {

    public LJRequestManager(Glide glide, Lifecycle lifecycle,
                            RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public com.cydetec.imageloader2.loader.LJRequestBuilder<Drawable> load(Integer resourceId) {
        return (com.cydetec.imageloader2.loader.LJRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    public com.cydetec.imageloader2.loader.LJRequestBuilder<Drawable> load(String string) {
        return (com.cydetec.imageloader2.loader.LJRequestBuilder<Drawable>) super.load(string);
    }

    // 非LJRequestOptions的配置先包装成LJRequestOptions再应用
    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Default options feed every request built here. Wrapping keeps them LJRequestOptions,
        // e.g. a plain RequestOptions with centerCrop becomes a new LJRequestOptions with
        // centerCrop applied over it.
        if (requestOptions instanceof LJRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new LJRequestOptions().apply(requestOptions));
        }
    }

    @Override
    public <ResourceType> com.cydetec.imageloader2.loader.LJRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Passing this manager ties each builder to this manager's lifecycle and default options.
        return new com.cydetec.imageloader2.loader.LJRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public com.cydetec.imageloader2.loader.LJRequestBuilder<Bitmap> asBitmap() {
        // The base method calls as(Bitmap.class) and then applies bitmap-only decoding, so the
        // object is already an LJRequestBuilder.
        return (com.cydetec.imageloader2.loader.LJRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public com.cydetec.imageloader2.loader.LJRequestBuilder<Drawable> asDrawable() {
        return (com.cydetec.imageloader2.loader.LJRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public com.cydetec.imageloader2.loader.LJRequestBuilder<GifDrawable> asGif() {
        return (com.cydetec.imageloader2.loader.LJRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    public com.cydetec.imageloader2.loader.LJRequestBuilder<Drawable> load(Uri uri) {
        return (com.cydetec.imageloader2.loader.LJRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public com.cydetec.imageloader2.loader.LJRequestBuilder<Drawable> load(File file) {
        return (com.cydetec.imageloader2.loader.LJRequestBuilder<Drawable>) super.load(file);
    }
}
