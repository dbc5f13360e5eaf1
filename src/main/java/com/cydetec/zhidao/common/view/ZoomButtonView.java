package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A button that shrinks while pressed and springs back on release (the like button of the live chat).
 */
public class ZoomButtonView extends AppCompatImageView {
    private static final float PRESSED_SCALE = 0.85f;

    public ZoomButtonView(Context context) {
        this(context, null);
    }

    public ZoomButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
