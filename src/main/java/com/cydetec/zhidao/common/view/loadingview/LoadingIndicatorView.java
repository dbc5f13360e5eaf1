/*
 * Draws a gray 270-degree arc that a ValueAnimator turns through a full circle every 800 ms. Each
 * animation frame stores the angle and invalidates, and onDraw reads that angle. show() and hide()
 * set mDismissed and start or stop the animator. Detaching from a window also stops it, and
 * reattaching restarts it only if the indicator wasn't hidden.
 */
package com.cydetec.zhidao.common.view.loadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning loading indicator: show() makes it visible and turning, hide() stops and hides it;
 * ismDismissed() tells whether it is hidden. setIndicator names the indicator's style.
 */
public class LoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Non-null only while spinning: startAnimation and stopAnimation treat null as "not running".
     */
    private ValueAnimator animator;
    private float angle;
    private boolean mDismissed = false;
    private String indicatorName = "BallSpinFadeLoaderIndicator";

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        // A 4 dp stroke converted to pixels, e.g. 8 px at density 2.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setIndicator(String indicatorName) {
        this.indicatorName = indicatorName;
        invalidate();
    }


    public void show() {
        mDismissed = false;
        setVisibility(VISIBLE);
        startAnimation();
    }

    public void hide() {
        mDismissed = true;
        stopAnimation();
        setVisibility(GONE);
    }

    public boolean ismDismissed() {
        return mDismissed;
    }

    private void startAnimation() {
        // Returning early when an animator exists means a repeated show() or a reattach never
        // stacks a second animator on top of the first.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            // cancel ends the update callbacks. Dropping the reference lets the next
            // startAnimation build a fresh animator.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if show() was the last call and the view is visible, so a hidden indicator
        // stays idle after being reattached.
        if (!mDismissed && getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc fits the largest square centered in the view. With a zero width or height
        // nothing is drawn.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // Insetting by the stroke width keeps the round-capped stroke inside the view. For
        // example, a 100x60 view with an 8 px stroke gives a 60 px square and an oval from (28, 8)
        // to (72, 52).
        float inset = paint.getStrokeWidth();
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        // Sweeps 270 degrees from the animated start angle, leaving a 90-degree gap that rotates
        // with it. useCenter false draws only the outline.
        canvas.drawArc(oval, angle, 270, false, paint);
    }
}
