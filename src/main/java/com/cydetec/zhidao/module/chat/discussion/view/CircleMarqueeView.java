/*
 * Draws a dimming layer over its whole area with a transparent circular hole at the point given to
 * setCircle. The layer is painted into an off-screen ARGB bitmap that is reused while the measured
 * size stays the same and recycled on detach. Each frame, that bitmap is copied onto the view's
 * canvas.
 */
package com.cydetec.zhidao.module.chat.discussion.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.cydetec.zhidao.R;

public class CircleMarqueeView extends View {
    private Paint maskPaint;
    /**
     * −1 marks an unset circle; onDraw draws nothing until both coordinates are non-negative.
     */
    private float centerX = -1;
    private float centerY = -1;
    private int radius;

    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    private int cachedWidth;
    private int cachedHeight;

    public CircleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    /**
     * Does not invalidate, so the new circle appears only on the next draw, for example when the
     * view is first attached.
     */
    public void setCircle(float x, float y, int r) {
        centerX = x;
        centerY = y;
        radius = r;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (width <= 0 || height <= 0 || centerX < 0 || centerY < 0) {
            return;
        }

        // A size change, or a bitmap recycled on detach, forces a new bitmap; otherwise the same
        // one is redrawn.
        if (maskBitmap == null || maskCanvas == null || cachedHeight != height || cachedWidth != width) {
            if (maskBitmap != null) {
                maskBitmap.recycle();
            }
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
        }

        cachedWidth = width;
        cachedHeight = height;

        // Wiping the previous frame first keeps the black_60 fill from stacking on the old one and
        // darkening with each redraw.
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        maskCanvas.drawColor(getResources().getColor(R.color.black_60));
        if (maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setColor(Color.WHITE);
            // CLEAR mode makes the circle write transparent pixels, which punches the hole; the
            // white colour has no visible effect under it.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        }
        maskCanvas.drawCircle(centerX, centerY, radius, maskPaint);

        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }
}
