/*
 * Builds a white, clickable cover with one centred text view. Taps anywhere on it go to an
 * optional listener, and setFullScreen chooses whether it keeps clear of the system bars.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A page's state cover: the error text shown over the page (a course or book that is offline or not open to
 * the user); a tap on it is handed to the listener (the page closes). Full screen: it also covers the status bar
 * area.
 */
public class BaseLayoutView extends FrameLayout {

    public interface OnBaseLayoutListener {
        void onLayoutClick();
    }

    private final TextView errorText;
    private OnBaseLayoutListener listener;

    public BaseLayoutView(Context context) {
        this(context, null);
    }

    public BaseLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Being clickable makes the cover consume touches, so views beneath it in the page do not
        // react.
        setClickable(true);
        errorText = new TextView(context);
        errorText.setGravity(Gravity.CENTER);
        errorText.setTextColor(0xFF666666);
        addView(errorText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // With no listener set, a tap is still consumed and does nothing.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onLayoutClick();
            }
        });
    }

    public void setErrorText(CharSequence text) {
        errorText.setText(text);
    }

    public void setFullScreen(boolean fullScreen) {
        // Full screen turns fitsSystemWindows off, so no system-bar insets are applied as padding.
        setFitsSystemWindows(!fullScreen);
    }

    public void setOnBaseLayoutListener(OnBaseLayoutListener listener) {
        this.listener = listener;
    }
}
