package com.cydetec.zhidao.common.image;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.widget.ImageView;

import com.cydetec.zhidao.common.imagepicker.loader.ImageLoader;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;

import java.io.File;

/**
 * <p>
 * GlideImageLoader
 */
public class GlideImageLoader implements ImageLoader {

    /**
     * @param activity  context
     * @param path      the path of image
     * @param imageView where the image will be injected
     * @param width     the width of imageview
     * @param height    the height of imageview
     */
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        //默认的图片
        Drawable placeholderDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_default_image);
        String uri = Uri.fromFile(new File(path)).getPath();
        // The same drawable is passed as both the placeholder and the error image, so a failed
        // load still shows the default picture.
        ImageUtil.loadCenterCrop(activity, uri, placeholderDrawable, placeholderDrawable, imageView);
    }

    /**
     * Preview uses a transparent placeholder instead of the default icon, so nothing is drawn
     * until the image arrives.
     */
    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        //默认的图片
        Drawable placeholderDrawable = new ColorDrawable(activity.getResources().getColor(R.color.transparent));
        String uri = Uri.fromFile(new File(path)).getPath();
        ImageUtil.loadCenterCrop(activity, uri, placeholderDrawable, placeholderDrawable, imageView);
    }

    /**
     * Intentionally empty: this loader keeps no cache of its own to clear.
     */
    @Override
    public void clearMemoryCache() {

    }
}
