/*
 * Clickable text span that draws its text underlined in the given color and forwards clicks to an
 * optional ClickListener, ignoring clicks when none was given.
 */
package app.syvinex;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 带颜色的可点击字符类
 */

public class ColoredClickableSpan extends ClickableSpan {

    private int color;
    private ClickListener listener;

    public interface ClickListener {
        void onSpanClick();
    }

    public ColoredClickableSpan(Context context, int color, ClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {

        if (this.listener != null) {
            this.listener.onSpanClick();
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link color and underline first; the two calls below then replace them.
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
        ds.setColor(this.color);
    }

}
