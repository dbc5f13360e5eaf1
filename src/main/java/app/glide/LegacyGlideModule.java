/*
 * Declares two Glide hooks: one gets the GlideBuilder to set options, the other gets the built
 * Glide and its Registry.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * 应用注册选项的main接口
 */
@Deprecated
public interface LegacyGlideModule {
    void applyOptions(Context context, GlideBuilder builder);

    void registerComponents(Context context, Glide glide, Registry registry);
}
