/*
 * A Glide bitmap transformation that first circle-crops the image to the output size, then strokes
 * a ring along the circle's edge on the same bitmap. The border width is turned from dp into
 * pixels once, in the constructor. equals, hashCode and updateDiskCacheKey all combine the ID with
 * the pixel width and the colour, so Glide's memory and disk caches keep different borders apart
 * and reuse equal ones.
 */
package com.cydetec.imageloader2.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to a circle and draws a ring of the given width (dp) and colour around it.
 */
public class CircleBorderTransForm extends BitmapTransformation {

    private static final String ID = "com.cydetec.imageloader2.transform.CircleBorderTransForm";
    /**
     * Already in pixels, and it depends on the density of the context passed in, so the same dp
     * gives different keys on different screens.
     */
    private final float borderWidth;
    private final int borderColor;

    public CircleBorderTransForm(Context context, float borderWidthDp, int borderColor) {
        this.borderWidth = borderWidthDp * context.getResources().getDisplayMetrics().density;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // A width of zero or less returns the plain circle crop with no ring.
        if (borderWidth <= 0) {
            return circle;
        }
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        float size = Math.min(circle.getWidth(), circle.getHeight());
        // The stroke is centred on the circle's path, so the radius is made smaller by half the
        // width to keep the whole ring inside the bitmap. For example, a 200 px crop with an 8 px
        // border gives radius 96, and the ring spans 92 to 100 px from the centre.
        canvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, (size - borderWidth) / 2f, paint);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransForm && ((CircleBorderTransForm) o).borderWidth == borderWidth
                && ((CircleBorderTransForm) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        // Built from the same string as the cache key, so instances that are equal also hash
        // alike.
        return (ID + borderWidth + borderColor).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + borderWidth + borderColor).getBytes(Charset.forName("UTF-8")));
    }
}
