/*
 * Glide application module whose component and option hooks only call the base class, leaving
 * Glide's defaults in place.
 */
package com.cydetec.imageloader2.loader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 功能描述：应用的Glide模块配置
 */

public class LJAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The builder is passed on unchanged, so cache and decode settings stay Glide's own.
        super.applyOptions(context, builder);
    }

    // 不解析清单中声明的模块
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
