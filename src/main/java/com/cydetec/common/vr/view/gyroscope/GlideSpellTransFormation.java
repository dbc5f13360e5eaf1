/*
 * Glide bitmap transformation that scales each decoded bitmap to a square sized from the widget.
 * It then passes the square to BitMapUtil.centerSquareScaleBitmap with the widget width and half
 * the widget height. The key string alone feeds Glide's disk cache key.
 */
package com.cydetec.common.vr.view.gyroscope;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.util.BitMapUtil;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class GlideSpellTransFormation extends BitmapTransformation {
    
    private int mWidgetWidth;
    private int mWidgetHeight;
    private String mKey;
    
    
    public GlideSpellTransFormation(int w, int h, String key) {
        mWidgetWidth = w;
        // Only half the given height is kept as the target, so h=1200 is stored as 600.
        mWidgetHeight = h / 2;
        VrLog.log("source: (" + w + "," + h + ")");
        mKey = key;
    }
    
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
            int outHeight) {
        // A zero-sized bitmap is returned unchanged.
        if (toTransform.getWidth() == 0 || toTransform.getHeight() == 0) {
            return toTransform;
        }
        // scale to a square whose side is the larger widget dimension
        int dstWidthAspect = mWidgetHeight;
        int dstHeightAspect = mWidgetWidth;
        // The three-way compare equals 1 only when the stored height exceeds the width. For
        // example, w=1080 with a stored height of 600 takes the else branch and gives a 1080x1080
        // square.
        if (((mWidgetHeight > mWidgetWidth ? 1 : (mWidgetHeight == mWidgetWidth ? 0 : -1))) == 1) {
            dstHeightAspect = mWidgetHeight;
        } else {
            dstWidthAspect = mWidgetWidth;
        }
        // The target size comes from the constructor; Glide's outWidth and outHeight are not used.
        Bitmap newBmpMath = Bitmap.createScaledBitmap(toTransform, dstWidthAspect, dstHeightAspect, true);
        // 将宽高比不合适调整为固定的
        Bitmap newBmp = BitMapUtil.centerSquareScaleBitmap(newBmpMath, mWidgetWidth, mWidgetHeight);
        VrLog.log("source: (" + toTransform.getWidth() + "," + toTransform.getHeight() + ")"
                + " ===> " + "dest(" + dstWidthAspect + "," + dstHeightAspect + ")) ===> "
                + "act(" + newBmp.getWidth() + "," + newBmp.getHeight() + ")");
        return newBmp;
    }
    
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            // Widget sizes are not hashed, so only mKey tells cached results apart.
            messageDigest.update(mKey.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
