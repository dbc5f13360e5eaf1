/*
 * Draws four white bars whose heights follow sine waves of a shared phase. startAnim runs an
 * endless one-second ValueAnimator that sweeps the phase from 0 to 2π and redraws on each frame.
 * stopAnim cancels it and resets the phase, so the bars rest at fixed heights. Detaching from the
 * window stops the animator so it does not keep running for a view that is gone.
 */
package com.cydetec.zhidao.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The audio player's "now playing" bars: they rise and fall while the audio plays and stand still when it
 * stops.
 */
public class PlayerAnimView extends View {
    private static final int BAR_COUNT = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null whenever no animation runs; startAnim and stopAnim keep that true.
     */
    private ValueAnimator animator;
    /**
     * Current angle in radians, from 0 to 2π.
     */
    private float phase;

    public PlayerAnimView(Context context) {
        this(context, null);
    }

    public PlayerAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void startAnim() {
        // The guard stops repeated calls from stacking a second animator.
        if (animator != null && animator.isRunning()) {
            return;
        }
        // One full sine period per cycle, so restarting from 0 continues smoothly.
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // At phase 0 the bar levels come from |sin(i * 0.8)|, so bar 0 rests at 0.3 of the height
        // and the others higher.
        phase = 0f;
        invalidate();
    }


    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // The width is split into eight slots; each bar is one slot wide and centred in a two-slot
        // cell. Example: width 40 gives barWidth 5, and bar 0 spans 2.5 to 7.5.
        float barWidth = width / (BAR_COUNT * 2f);
        for (int i = 0; i < BAR_COUNT; i++) {
            // Level runs from 0.3 to 1 of the height. Each bar is 0.8 radians ahead of the
            // previous one, so they do not move together.
            float level = 0.3f + 0.7f * (float) Math.abs(Math.sin(phase + i * 0.8));
            float left = barWidth * (2 * i + 0.5f);
            // Bars grow upward from the bottom edge.
            canvas.drawRect(left, height * (1 - level), left + barWidth, height, paint);
        }
    }
}
