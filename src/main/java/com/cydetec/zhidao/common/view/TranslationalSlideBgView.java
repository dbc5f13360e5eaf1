package com.cydetec.zhidao.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * The endless challenge's moving background: while sliding, its content drifts slowly to the left
 * and back.
 */
public class TranslationalSlideBgView extends FrameLayout {
    private static final long PERIOD_MS = 8000;
    private ValueAnimator animator;

    public TranslationalSlideBgView(Context context) {
        this(context, null);
    }

    public TranslationalSlideBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startSlide() {
        stopSlide();
        animator = ValueAnimator.ofFloat(0f, -getWidth() / 4f, 0f);
        animator.setDuration(PERIOD_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            float x = (float) a.getAnimatedValue();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationX(x);
            }
        });
        animator.start();
    }

    public void stopSlide() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSlide();
        super.onDetachedFromWindow();
    }
}
