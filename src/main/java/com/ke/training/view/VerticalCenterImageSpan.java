/*
 * ImageSpan that draws its drawable centred in the line's height and reports font metrics sized to
 * the image, so an icon sits in the middle of the text line.
 */
package com.ke.training.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // All operands are ints: top 0, bottom 60 and an image bottom of 40 give (60 - 40) / 2 + 0
        // = 10.
        float transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // For an image 40 high and a font 48 high: half is 20 and a quarter is 12, so ascent
            // is -32 and descent is 8, a span exactly the image's height.
            int lineHeight = (fmPaint.bottom - fmPaint.top)/4;
            int halfImageHeight = (rect.bottom - rect.top)/2;
            fm.descent = halfImageHeight - lineHeight;
            fm.top = fm.ascent = - (halfImageHeight + lineHeight);
            fm.bottom = fm.descent;
        }
        return rect.right;
    }
}
