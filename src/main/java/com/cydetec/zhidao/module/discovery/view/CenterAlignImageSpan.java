/*
 * Draws an ImageSpan's drawable vertically centered on the text line rather than sitting on the
 * baseline; only draw is overridden, so sizing still comes from ImageSpan.
 */
package com.cydetec.zhidao.module.discovery.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable b) {
        super(b);
    }

    public CenterAlignImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Midpoint of ascent and descent, minus half the drawable height: y=100, ascent=-40,
        // descent=10 gives 85, so a 30px-tall drawable starts at 70.
        int transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2
                - drawable.getBounds().bottom / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
