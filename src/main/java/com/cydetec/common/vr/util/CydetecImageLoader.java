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
     * A blank URL shows the placeholder directly and skips Glide entirely.
     */
    public static void loadCenterCrop(Context context, String url, int imgId, int placeholderId, ImageView imageView) {
        if (StringUtil.isBlanks(url)) {
            imageView.setImageResource(placeholderId);
        } else {
            getRequestBuilder(context, url)
                    .apply(((RequestOptions) RequestOptions.centerCropTransform().placeholder(context.getResources().getDrawable(placeholderId))).error(context.getResources().getDrawable(imgId)))
                    .into(imageView);
        }
    }

    public static void loadTransformResizeDimen(Context context, String url,
                                                Transformation<Bitmap> transformation, int imgId, int placeholderId,
                                                ImageView imageView,
                                                int dimenId1, int dimenId2) {
        int width = (int) context.getResources().getDimension(dimenId1);
        int height = (int) context.getResources().getDimension(dimenId2);

        // 只限制较小的一边，另一边传0
        int width1 = Math.min(width, height);
        int height1 = 0;
        // When the sides are equal the width keeps the value and the height stays 0.
        if (width != width1) {
            height1 = width1;
            width1 = 0;
        }
        Glide.with(context).load(url)
                .apply(((RequestOptions) ((RequestOptions) new RequestOptions().placeholder(context.getResources().getDrawable(placeholderId))
                        .error(context.getResources().getDrawable(imgId)))
                        .transform(transformation))
                        .override(width1, height1)).into(imageView);
    }

    public static void loadCenterCrop(Context context, int url, int imgId, int placeholderId, ImageView imageView) {
        // A resource id of 0 is treated as no image, so the placeholder is shown.
        if (url == 0) {
            imageView.setImageResource(placeholderId);
        } else {
            Glide.with(context).load(url)
                    .apply(((RequestOptions) RequestOptions.centerCropTransform().placeholder(context.getResources().getDrawable(placeholderId))).error(context.getResources().getDrawable(imgId)))
                    .into(imageView);
        }
    }

    public static void loadCenterCrop(Context context, File file, int imgId, int placeholderId, ImageView imageView) {
        if (file == null) {
            imageView.setImageResource(placeholderId);
        } else {
            Glide.with(context).load(file)
                    .apply(((RequestOptions) RequestOptions.centerCropTransform().placeholder(context.getResources().getDrawable(placeholderId))).error(context.getResources().getDrawable(imgId)))
                    .into(imageView);
        }
    }

    /**
     * Shared by the URL overload so callers can add their own options before into().
     */
    public static RequestBuilder getRequestBuilder(Context context, String url) {
        RequestBuilder requestBuilder = Glide.with(context).load(url);
        return requestBuilder;
    }
}
