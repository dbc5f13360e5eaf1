/*
 * Draws the image through a rounded-rectangle clip covering the whole view, rebuilt from the
 * current size on each draw. The radius is 4dp in pixels, set in the constructor. With a radius of
 * 0 or an unmeasured view, the image is drawn without a clip.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a rounded rectangle (covers, avatars); a radius of at least half the shorter side
 * gives a circle.
 */
public class ShapeImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * In pixels; the clip applies only while it is positive.
     */
    private float radius;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // A zero width or height would give an empty clip and hide the image, so such draws skip
        // clipping.
        if (radius > 0 && getWidth() > 0 && getHeight() > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            // The save and restore pair keeps the clip from reaching drawing after this call.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
