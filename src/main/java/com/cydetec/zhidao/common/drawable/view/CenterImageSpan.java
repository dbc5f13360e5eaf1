/*
 * Draws an ImageSpan's drawable centred on the vertical middle of the line's glyphs instead of
 * sitting on the baseline. The constructors only pass their arguments to ImageSpan; the whole
 * difference is in draw.
 */
package com.cydetec.zhidao.common.drawable.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * 居中对齐的 ImageSpan
 */

public class CenterImageSpan extends ImageSpan {
    public CenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenterImageSpan(Context context, Bitmap bmp) {
        super(context, bmp);
    }

    public CenterImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public CenterImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top,
                     int y,
                     int bottom,
                     Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline and ascent is negative, so the first term is the midpoint between
        // glyph top and bottom. Half the drawable height is then subtracted. Example: y=100,
        // ascent=-40, descent=10 gives (110+60)/2=85; a drawable whose bounds bottom is 30 gets
        // transY=85-15=70 and spans 70..100. Using bounds.bottom as the height assumes the bounds
        // start at 0.
        int transY = ((y + fm.descent + y + fm.ascent) / 2)
                - b.getBounds().bottom / 2;
        // save/restore keep the translation from leaking into whatever the canvas draws after this
        // span.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
