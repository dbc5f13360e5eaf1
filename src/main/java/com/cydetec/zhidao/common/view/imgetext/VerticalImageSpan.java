/*
 * Image span that draws its drawable vertically centered on the text's ascent-to-descent band
 * rather than resting on the baseline.
 */
package com.cydetec.zhidao.common.view.imgetext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable d) {
        super(d);
    }

    public VerticalImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();    //保存画布状态
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        //设置图片居中
        int transY = (((y + fontMetricsInt.descent) + (y + fontMetricsInt.ascent)) / 2) - b.getBounds().bottom / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();    //释放画布状态，如果有变动，canvas重新回到原来的状态；这很重要，因为canvas是全局的。
    }
}
