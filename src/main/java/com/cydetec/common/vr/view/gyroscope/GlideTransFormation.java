/*
 * Scales the decoded picture so that it covers the widget size, then passes it to
 * BitMapUtil.centerSquareScaleBitmap with that size. Glide's outWidth and outHeight are ignored;
 * the size given at construction is used instead. The disk cache key joins a fixed prefix with the
 * caller's key, so results with different widget sizes share a cache entry unless their keys
 * differ.
 */
package com.cydetec.common.vr.view.gyroscope;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cydetec.common.vr.util.BitMapUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation of the VR cover: fills the given size (keeping the picture's proportions)
 * and crops the middle.
 */
public class GlideTransFormation extends BitmapTransformation {
    private final int mWidgetWidth;
    private final int mWidgetHeight;
    private final String mKey;

    public GlideTransFormation(int w, int h, String key) {
        mWidgetWidth = w;
        mWidgetHeight = h;
        mKey = key == null ? "" : key;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // An empty bitmap or a nonpositive widget size returns the input unchanged.
        if (toTransform.getWidth() == 0 || toTransform.getHeight() == 0 || mWidgetWidth <= 0 || mWidgetHeight <= 0) {
            return toTransform;
        }
        // The larger ratio makes both sides at least as large as the widget; for example, a
        // 400x300 picture for 200x200 gets max(0.5, 0.667) = 0.667 and becomes 267x200.
        float scale = Math.max(mWidgetWidth / (float) toTransform.getWidth(), mWidgetHeight / (float) toTransform.getHeight());
        int width = Math.max(1, Math.round(toTransform.getWidth() * scale));
        int height = Math.max(1, Math.round(toTransform.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true);
        return BitMapUtil.centerSquareScaleBitmap(scaled, mWidgetWidth, mWidgetHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("GlideTransFormation" + mKey).getBytes(StandardCharsets.UTF_8));
    }
}
