/*
 * Drawable that shows a resource image cropped to a circle of UIUtils.getPx(24) pixels on each
 * side. Both the scaled source and the rendered circle live in static bitmaps, so every instance
 * shares them. setup builds the circle once per construction, and draw only copies that result.
 * destroy recycles the shared bitmaps, and the next constructor call rebuilds them.
 */
package com.cydetec.zhidao.live.classroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.cydetec.zhidao.base.util.UIUtils;

public class CircleDrawable extends Drawable {


    /**
     * Used both as the bitmap edge length and as the intrinsic width and height.
     */
    private final int SIZE = UIUtils.getPx(24);

    private static Bitmap sDefaultAvatar;

    private Paint mPaint;
    private Rect mRect;

    /**
     * Shared output bitmap: each new instance clears and redraws it, so all live instances show
     * the latest render.
     */
    private static Bitmap mOutBitmap;

    public CircleDrawable(Context context, String drawableName, @DrawableRes int resId) {
        setup(context, resId);
    }

    /**
     * Recycles only bitmaps that still exist and are not recycled, and nulls them so the setup
     * methods see them as missing and recreate them.
     */
    public static void destroy() {
        if (sDefaultAvatar != null && !sDefaultAvatar.isRecycled()) {
            sDefaultAvatar.recycle();
            sDefaultAvatar = null;
        }
        if (mOutBitmap != null && !mOutBitmap.isRecycled()) {
            mOutBitmap.recycle();
            mOutBitmap = null;
        }
    }

    private void setup(Context context, @DrawableRes int resId) {
        // The avatar is decoded only while the cache is empty or recycled, so a later instance
        // built with a different resId keeps showing the first cached image until destroy is
        // called.
        if (sDefaultAvatar == null || sDefaultAvatar.isRecycled()) {
            Bitmap rawBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            sDefaultAvatar = Bitmap.createScaledBitmap(rawBitmap, SIZE, SIZE, false);
        }
        setupInternal();
    }

    private void setupInternal() {
        if (mOutBitmap == null || mOutBitmap.isRecycled()) {
            mOutBitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        }
        // Wraps the shared output bitmap so the circle is rendered straight into it.
        Canvas canvas = new Canvas(mOutBitmap);
        RectF rect = new RectF(0, 0, SIZE, SIZE);
        Path path = new Path();
        path.addArc(rect, 0, 360);
        // Clears leftover pixels from an earlier render before the mask is drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, mPaint);
        // After the opaque black circle is drawn, SRC_IN keeps avatar pixels only where that
        // circle is opaque. With a 48px SIZE the avatar shows inside the inscribed 48px disc and
        // the four corners stay transparent.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (sDefaultAvatar != null && !sDefaultAvatar.isRecycled()) {
            canvas.drawBitmap(sDefaultAvatar, 0, 0, mPaint);
        }
        mRect = new Rect(0, 0, SIZE, SIZE);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Copies the prebuilt bitmap at its own size from the canvas origin. A recycled or cleared
        // bitmap draws nothing.
        if (mOutBitmap != null && !mOutBitmap.isRecycled()) {
            canvas.drawBitmap(mOutBitmap, mRect, mRect, null);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return SIZE;
    }

    @Override
    public int getIntrinsicWidth() {
        return SIZE;
    }

    @Override
    public void setAlpha(int i) {
        mPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    /**
     * Translucent because the corners outside the circle are transparent.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
