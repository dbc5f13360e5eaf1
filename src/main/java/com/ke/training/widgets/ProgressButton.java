/*
 * A button that stacks an optional Lottie "answering" animation under a ProgressImageView, which
 * shows a state icon and draws a white countdown ring. Status 0 is clickable with the enabled
 * icon, 1 is not clickable with the disabled icon, and 2 is clickable with the animation visible
 * and playing. Clicks pass through an internal listener that forwards them to the caller's
 * listener only while clickable, and otherwise may show a hint toast. A countdown animates
 * progress from 0 to seconds×1000 ms, and that value drives the arc's sweep.
 */
package com.ke.training.widgets;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.ke.training.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import java.lang.ref.WeakReference;

import com.cydetec.common.ui.utils.ToastUtil;
import training2.TrainingInitializer;

/**
 * 两部分组成
 * 1. Lottie 动画 正在回答 练习
 * 2. ProgressButton Countdown
 */

public class ProgressButton extends FrameLayout {

    /**
     * Expected to be 0, 1 or 2; any other value is stored, but the icon, clickability and
     * animation stay as they were.
     */
    private int status;

    private ProgressImageView progressView;
    private LottieAnimationView lottieView;
    /**
     * Starts as true, but the constructor's setStatus(1) immediately sets it to false.
     */
    private boolean clickable = true;

    /**
     * Only updateStatus sets this, and setStatus always passes false, so the hint toast appears
     * only after updateStatus(..., true).
     */
    private boolean hintEnabled;
    private View.OnClickListener clickListener;

    public int getStatus() {
        return status;
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The real listener is registered here on the superclass once. The overridden
        // setOnClickListener below only stores the caller's listener, so every click goes through
        // this clickable check. The caller's listener receives the ProgressButton itself.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    if (clickListener != null) {
                        clickListener.onClick(ProgressButton.this);
                    }
                } else if (hintEnabled) {
                    ToastUtil.showToast("请先听清楚小贝的提问哦~");
                }
            }
        });
        LayoutParams containerParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // In debug builds no Lottie view is created, so every later use checks lottieView for
        // null.
        if (TrainingInitializer.debug) {
            lottieView = null;
        } else {
            lottieView = new LottieAnimationView(context);
            lottieView.setImageAssetsFolder("zd/");
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
            lottieView.setRepeatMode(LottieDrawable.RESTART);
            lottieView.setAnimation("training_answering.json");
            addView(lottieView, containerParams);
        }
        // Added after the Lottie view so that the icon and ring are drawn on top of the animation.
        progressView = new ProgressImageView(context, this);
        addView(progressView, containerParams);
        setStatus(1);
    }

    public void updateStatus(int newStatus, boolean hintEnabled) {

        this.status = newStatus;

        this.hintEnabled = hintEnabled;

        progressView.setIconState(newStatus);

        // Status 2 keeps the button clickable and shows the animation, while 0 and 1 hide it.
        switch (newStatus) {
            case 0:
                clickable = true;
                if (lottieView != null) {
                    lottieView.setVisibility(View.GONE);
                }
                break;
            case 1:
                clickable = false;
                if (lottieView != null) {
                    lottieView.setVisibility(View.GONE);
                }
                break;
            case 2:
                clickable = true;
                if (lottieView != null) {
                    lottieView.setVisibility(View.VISIBLE);
                    lottieView.playAnimation();
                }
                break;
        }
    }

    // 开始倒计时
    public void startProgress(int seconds) {
        // This resets only the inner view's icon to state 2 and restarts the ring; status and
        // clickable are left unchanged.
        progressView.startCountdown(seconds);
    }

    // 停止倒计时
    public void stopProgress() {
        progressView.cancelAnimation();
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
    }

    /**
     * setStatus already starts the animation for status 2; the code below cancels it and then
     * plays it again only for status 2. hintEnabled is reset to false here.
     */
    public void resetStatus(int status) {
        this.status = status;
        setStatus(status);
        progressView.resetToState(status);
        if (lottieView != null) {
            lottieView.cancelAnimation();
            if (status != 2) {
                lottieView.setVisibility(View.GONE);
            } else {
                lottieView.setVisibility(View.VISIBLE);
                lottieView.playAnimation();
            }
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Deliberately does not call super, so the internal clickable-checking listener stays
        // registered.
        this.clickListener = l;
    }

    public void setStatus(int status) {
        updateStatus(status, false);
    }

    @SuppressLint("AppCompatCustomView")
    private static class ProgressImageView extends ImageView {

        private static final int STROKE_WIDTH = ScreenUtil2.dp2px(2.0f);

        /**
         * Read only for its lottieView, to choose the icon for state 2. If the button has been
         * collected, the default icon is used instead.
         */
        private WeakReference<ProgressButton> buttonRef;
        private Paint paint;
        /**
         * Elapsed countdown time in ms, from 0 to duration; 0 hides the arc.
         */
        private int progress;
        private RectF arcRect;
        private ValueAnimator animator;
        private int duration;

        public ProgressImageView(Context context, ProgressButton button) {
            super(context, null);
            buttonRef = new WeakReference<>(button);
            setIconState(1);
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(STROKE_WIDTH);
            arcRect = new RectF();
        }

        public void setIconState(int state) {
            switch (state) {
                case 0:
                    setImageResource(R.drawable.training_icon_progress_button_enabled);
                    break;
                case 1:
                    setImageResource(R.drawable.training_icon_progress_button_disabled);
                    break;
                case 2:
                    // 如果有 lottieView，则对应的 ImageView 设置为空，否则设置默认的背景
                    ProgressButton button = buttonRef.get();
                    if (button != null) {
                        if (button.lottieView == null) {
                            setImageResource(R.drawable.training_icon_progress_button_default);
                        } else {
                            setImageDrawable(null);
                        }
                    } else {
                        // The button has already been collected, so there is no Lottie view to
                        // show through; the default icon is used.
                        setImageResource(R.drawable.training_icon_progress_button_default);
                    }
                    break;
            }
        }

        public void startCountdown(int seconds) {
            // Any previous countdown is cancelled first, so only one animator ever updates
            // progress.
            resetToState(2);
            duration = seconds * 1000;
            // ofInt with a single value animates from 0 to duration over duration ms, so with
            // linear interpolation the value equals the elapsed time. For seconds = 5, duration is
            // 5000, and at 1250 ms the progress is 1250, giving a 90° sweep.
            animator = ValueAnimator.ofInt(duration).setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    ProgressImageView.this.progress = value;
                    invalidate();
                }
            });
            animator.start();
        }

        public void cancelAnimation() {
            if (animator != null) {
                animator.cancel();
                // Removing the listeners stops a cancelled animator from writing progress again;
                // progress is then zeroed so that the arc disappears.
                animator.removeAllUpdateListeners();
                progress = 0;
                invalidate();
            }
        }

        public void resetToState(int state) {
            cancelAnimation();
            setIconState(state);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Skips the arc until a countdown has set a nonzero duration, which also avoids
            // dividing by zero when startCountdown(0) is called.
            if (duration == 0) {
                return;
            }
            float sweep = progress * 1.0f / duration * 360.0f;
            // A start angle of -90 places the arc at twelve o'clock, and a positive sweep grows it
            // clockwise.
            canvas.drawArc(arcRect, -90, sweep, false, paint);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // The rect is inset by half the stroke width so the stroke is not clipped at the
            // view's edges; with a 6 px stroke, the rect is inset 3 px on each side.
            int halfWidth = (STROKE_WIDTH >> 1);
            arcRect.set(halfWidth, halfWidth, right - left - halfWidth, bottom - top - halfWidth);
        }
    }
}
