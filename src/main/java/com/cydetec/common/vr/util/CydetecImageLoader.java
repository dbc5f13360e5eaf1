/*
 * Loads images into an ImageView through Glide from a URL string, a resource id or a File. Each
 * request gets a placeholder drawable shown while loading and an error drawable shown on failure.
 * The center-crop overloads skip Glide and show the placeholder directly when the source is blank,
 * zero or null. The resize variant instead caps the decoded size using two dimension resources.
 */
package com.cydetec.common.vr.util;

import com.cydetec.common.utils.base.StringUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.Transformation;

import java.io.File;

public class CydetecImageLoader {

    /**
     * A URL that StringUtil.isBlanks rejects sets the placeholder resource directly, so no request
     * is started; otherwise the request is built through getRequestBuilder.
     */
    public static void loadCenterCrop(Context context, String url, int imgId, int placeholderId, ImageView imageView) {
        if (StringUtil.isBlanks(url)) {
            imageView.setImageResource(placeholderId);
        } else {
            getRequestBuilder(context, url)
                    .apply(RequestOptions.centerCropTransform().placeholder(context.getResources().getDrawable(placeholderId)).error(context.getResources().getDrawable(imgId)))
                    .into(imageView);
        }
    }

    public static void loadTransformResizeDimen(Context context, String url,
                                                Transformation<Bitmap> transformation, int imgId, int placeholderId,
                                                ImageView imageView,
                                                int widthDimenId, int heightDimenId) {
        // getDimension returns pixels as a float, and the int cast drops the fraction.
        int width = (int) context.getResources().getDimension(widthDimenId);
        int height = (int) context.getResources().getDimension(heightDimenId);

        // 只限制较小的一边，另一边传0
        int overrideWidth = Math.min(width, height);
        int overrideHeight = 0;
        // Only the smaller side is passed to override. Example: width 200 and height 100 give a
        // min of 100, and the width differs, so the call is override(0, 100). Width 100 and height
        // 200 give override(100, 0). Equal sides keep the width.
        if (width != overrideWidth) {
            overrideHeight = overrideWidth;
            overrideWidth = 0;
        }
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(context.getResources().getDrawable(placeholderId))
                        .error(context.getResources().getDrawable(imgId))
                        .transform(transformation)
                        .override(overrideWidth, overrideHeight)).into(imageView);
    }

    public static void loadCenterCrop(Context context, int url, int imgId, int placeholderId, ImageView imageView) {
        // A resource id of 0 is treated as having no image.
        if (url == 0) {
            imageView.setImageResource(placeholderId);
        } else {
            Glide.with(context).load(url)
                    .apply(RequestOptions.centerCropTransform().placeholder(context.getResources().getDrawable(placeholderId)).error(context.getResources().getDrawable(imgId)))
                    .into(imageView);
        }
    }

    public static void loadCenterCrop(Context context, File file, int imgId, int placeholderId, ImageView imageView) {
        if (file == null) {
            imageView.setImageResource(placeholderId);
        } else {
            Glide.with(context).load(file)
                    .apply(RequestOptions.centerCropTransform().placeholder(context.getResources().getDrawable(placeholderId)).error(context.getResources().getDrawable(imgId)))
                    .into(imageView);
        }
    }

    /**
     * Returns an untyped builder with only the source set; callers add the options and the target.
     */
    public static RequestBuilder getRequestBuilder(Context context, String url) {
        return Glide.with(context).load(url);
    }
}
