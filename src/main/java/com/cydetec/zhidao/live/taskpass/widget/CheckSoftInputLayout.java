/*
 * Forwards every size change of this frame layout to one optional listener, after the framework
 * has recorded the new size; the owner compares new and old heights to tell whether the keyboard
 * opened or closed.
 */
package com.cydetec.zhidao.live.taskpass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that reports its size changes: in a window that resizes for the soft keyboard, a
 * shrink means the keyboard came up and a growth means it went away.
 */
public class CheckSoftInputLayout extends FrameLayout {

    public interface OnResizeListener {
        void onResize(int w, int h, int oldW, int oldH);
    }

    private OnResizeListener onResizeListener;

    public CheckSoftInputLayout(Context context) {
        super(context);
    }

    public CheckSoftInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.onResizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener the change is only applied. With one, the listener gets the new and old
        // width and height in pixels, e.g. 1080x1200 after 1080x1920 for a 720 px shrink.
        if (onResizeListener != null) {
            onResizeListener.onResize(w, h, oldw, oldh);
        }
    }
}
