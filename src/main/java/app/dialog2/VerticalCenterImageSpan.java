/*
 * An image span that draws its drawable centred vertically within the line and adjusts the line's
 * font metrics so that the line makes room for the image around the text.
 */
package app.dialog2;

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
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
        int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Uses the drawable's bounds bottom as its height. For example, with top 0, bottom 60 and
        // a drawable 40 high, the offset is (60-0-40)/2+0 = 10.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = (rect.bottom - rect.top) / 2;
            // The centre sits a quarter of the font height above the baseline. For example, with a
            // font height of 40 and a drawable height of 30: drHeight 15, centerY 10, ascent -25,
            // descent 5.
            int centerY = fontHeight / 4;

            fm.ascent = -(drHeight + centerY);
            fm.descent = drHeight - centerY;

            fm.top = fm.ascent;
            fm.bottom = drHeight - centerY;
        }
        // The span's width is the drawable's right bound.
        return rect.right;
    }
}
