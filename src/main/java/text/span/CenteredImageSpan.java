package text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 垂直居中的 ImageSpan
 */

public class CenteredImageSpan extends ImageSpan {


    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {

        Drawable b = getDrawable();


        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Text center is the baseline plus the mean of ascent and descent; e.g. y=100, ascent=-30,
        // descent=10 gives 90, and a 40-high image then shifts to 70.
        int transY = (y + fm.descent + y + fm.ascent) / 2 //text vertical center， Centered position of the text
                - b.getBounds().bottom / 2; //image vertical center， Centered position of a picture
        // Save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
