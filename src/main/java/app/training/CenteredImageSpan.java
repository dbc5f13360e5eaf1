/*
 * Draws an image span vertically centred in its line. getSize sets the font metrics so that the
 * line's extent spans the drawable's height plus a quarter of the font height. draw then offsets
 * the drawable by half the spare height.
 */
package app.training;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable b) {
        super(b);
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // save and restore keep the translate from shifting later drawing on the same canvas.
        canvas.save();
        // Half the space left under the drawable: top 0, bottom 60 and drawable bottom 40 give
        // marginTop 10.
        int marginTop = ((bottom - top) - drawable.getBounds().bottom) / 2;
        int transY = top + marginTop;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        // Example: drawable height 40 and font height 48 give centerY 20 and fontRadius 12, so
        // ascent and top become -32 and descent and bottom become 8.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;
            int fontRadius = fontHeight / 4;
            int minus = centerY - fontRadius;
            int plus = -(centerY + fontRadius);
            fm.ascent = plus;
            fm.top = plus;
            fm.bottom = minus;
            fm.descent = minus;
        }
        // The returned width is the drawable's right bound.
        return rect.right;
    }

}
