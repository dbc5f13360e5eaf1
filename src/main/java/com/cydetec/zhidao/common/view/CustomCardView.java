/*
 * A FrameLayout that clips its children to a rounded rectangle whose corner radius comes from the
 * radius attribute. Each draw renders the children into an offscreen layer, then draws a rounded
 * alpha mask over them in DST_IN mode, which keeps child pixels only where the mask is opaque.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydetec.zhidao.R;

public class CustomCardView extends FrameLayout {
    private Paint paint;
    private int radius;
    private Xfermode xfermode;

    public CustomCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomCardView);
        // The fallback of 5 is in pixels, not dp.
        radius = a.getDimensionPixelSize(R.styleable.CustomCardView_radius, 5);
        a.recycle();

        initPaint();
    }

    private Bitmap createMask(float width, float height) {
        // ALPHA_8 stores only alpha, which is all DST_IN reads; the white color just makes the
        // rounded rectangle fully opaque.
        Bitmap mask = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ALPHA_8);
        RectF rectF = new RectF(0, 0, width, height);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);

        Canvas canvas = new Canvas(mask);
        canvas.drawRoundRect(rectF, radius, radius, p);
        return mask;
    }

    private void initPaint() {
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();

        // Bitmap.createBitmap throws for a zero width or height, so nothing is drawn before the
        // view has a size.
        if (w > 0 && h > 0) {
            // The layer isolates the children, so DST_IN cuts only their pixels and not what is
            // already on the canvas beneath.
            canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            paint.setXfermode(xfermode);

            Bitmap mask = createMask(w, h);
            canvas.drawBitmap(mask, 0, 0, paint);
            // A fresh mask is built and freed on every draw, so it always matches the current size
            // and radius.
            mask.recycle();

            paint.setXfermode(null);

            canvas.restore();
        }
    }
}
