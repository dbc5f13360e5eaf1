/*
 * Shows one of two alternative floating buttons, a portrait card or a landscape text pill, picked
 * by the orientation last received as an IndexHolder event on the EventBus. A type value (1 for
 * question, 2 for lottery, per the dismissAfter doc) is pushed to both children. startCountdown
 * runs one MainThreadTasks countdown under this class's TAG; its ticks update both children and
 * are rebroadcast as a single reused CountDownEvent. Ending arrives through updateType,
 * dismissAfter, a LotteryEndEvent or the countdown finishing, and each moves the children to their
 * end state. Clicks from either child reach one OnFloatingButtonClickListener with a portrait
 * flag, and detaching cancels the timers and unregisters from the EventBus.
 */
package com.cydetec.zhidao.live.classroom.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.api.entity.LotteryInfo;

import app.model.CountDownEvent;
import app.model.IndexHolder;
import com.cydetec.zhidao.live.classroom.event.LotteryEndEvent;
import app.share.LoginManager;
import app.ui2.MainThreadTasks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatingButton extends RelativeLayout {

    private static final String TAG = FloatingButton.class.getSimpleName();

    /**
     * The switches in this package handle only 1 (question) and 2 (lottery); any other value falls
     * through them, so no type-specific text or click is produced.
     */
    private int type;
    /**
     * Changed only by onOrientationChanged. It decides which child setVisible acts on and the
     * portrait flag given to the click listener.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private LotteryInfo lotteryInfo;
    /**
     * Created on the first tick and then mutated, so every post carries the same object with value
     * set to the latest second.
     */
    private CountDownEvent countdownEvent;
    private OnFloatingButtonClickListener clickListener;

    /**
     * Listener of the latest startCountdown. It stays set after that countdown ends, so later
     * updateType calls take the stopCountdown branch rather than setting end states directly.
     */
    private MainThreadTasks.CountdownListener timerCallback;

    private FloatingButtonPortrait portraitButton;
    private FloatingButtonLandscape landscapeButton;

    public FloatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Portrait card is 100x50 dp, pinned to the end edge and centred vertically; the -3 dp
        // right margin pushes it slightly past that edge.
        LayoutParams paramsPortrait = new LayoutParams(
                ScreenUtil2.dp2px(100),
                ScreenUtil2.dp2px(50));
        paramsPortrait.addRule(ALIGN_PARENT_END);
        paramsPortrait.addRule(CENTER_VERTICAL);
        paramsPortrait.rightMargin = ScreenUtil2.dp2px(-3);
        portraitButton = new FloatingButtonPortrait(context);
        portraitButton.setVisibility(View.GONE);
        addView(portraitButton, paramsPortrait);

        // Landscape pill sits at the bottom end, 107 dp above the bottom. Its padding is 16 dp on
        // every side except the right, which is 10 dp (16 - 6).
        int landscapeButtonPadding = ScreenUtil2.dp2px(16);
        LayoutParams paramsLandscape = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLandscape.addRule(ALIGN_PARENT_END);
        paramsLandscape.addRule(ALIGN_PARENT_BOTTOM);
        paramsLandscape.removeRule(CENTER_VERTICAL);
        paramsLandscape.bottomMargin = ScreenUtil2.dp2px(107);
        landscapeButton = new FloatingButtonLandscape(context);
        landscapeButton.setVisibility(GONE);
        landscapeButton.setBackgroundResource(R.drawable.bg_sign_on_land);
        landscapeButton.setPadding(
                landscapeButtonPadding,
                landscapeButtonPadding,
                landscapeButtonPadding - ScreenUtil2.dp2px(6),
                landscapeButtonPadding);
        landscapeButton.setTextColor(Color.WHITE);
        landscapeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        addView(landscapeButton, paramsLandscape);

        // Needed for onLotteryEnd and onOrientationChanged to be called; it is undone in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    public int getType() {
        return type;
    }

    @Override
    @Deprecated
    public void setOnClickListener(View.OnClickListener l) {
        // to block superclass method being called externally
    }

    /**
     * Acts only for a lottery (type 2) whose status is below 6. After 1500, it marks status 6 and
     * hides the current-orientation child. lotteryInfo must already be set through setLotteryInfo.
     * The task is posted without a tag, so the cancelByTag calls in this class do not reach it.
     */
    public void scheduleAutoHide() {
        if (getType() != 2) return;
        if (lotteryInfo.status < 6) {
            MainThreadTasks.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lotteryInfo.setStatus(6);
                    setVisible(false);
                }
            }, 1500);
        }
    }

    /**
     * Asks MainThreadTasks whether the listener from the latest startCountdown is still counting.
     */
    public boolean isCountingDown() {
        return MainThreadTasks.isCounting(timerCallback);
    }

    public void startCountdown(final int type, int duration) {
        // Pending dismissAfter hides are cancelled first, so a hide scheduled for an earlier round
        // cannot remove the button during this one.
        MainThreadTasks.cancelByTag(TAG + "1");
        MainThreadTasks.cancelByTag(TAG + "2");
        if (timerCallback != null) {
            // Stops the previous countdown so that two listeners never drive the children at once.
            MainThreadTasks.cancelCountdown(TAG, timerCallback);
        }
        this.type = type;

        // setType puts the portrait card into its starting look; the landscape pill only stores
        // the type until the first tick sets its text.
        portraitButton.setType(type);
        landscapeButton.setType(type);

        timerCallback = new MainThreadTasks.CountdownListener() {
            @Override
            public void onStopped(boolean isFinished) {
                // Called when the countdown is stopped (as from updateType). Portrait gets its end
                // label; landscape reset always shows the end text.
                portraitButton.setEnded(type, isFinished);
                landscapeButton.reset(type, isFinished);
            }
            @Override
            public void onTick(int countdownInSeconds) {
                // Ticks arriving while detached are dropped entirely, including the CountDownEvent
                // post.
                if (!isAttachedToWindow()) return;
                portraitButton.setCountdown(type, countdownInSeconds);
                landscapeButton.setCount(type, countdownInSeconds);

                if (countdownEvent == null) {
                    countdownEvent = new CountDownEvent(countdownInSeconds);
                } else {
                    countdownEvent.value = countdownInSeconds;
                }
                EventBus.getDefault().post(countdownEvent);
            }
            @Override
            public void onFinished() {
                // The landscape onFinished does nothing, so the landscape end text depends on
                // setCount receiving 0 or -1.
                portraitButton.onLotteryEnded(type);
                landscapeButton.onFinished(type);
            }
        };
        MainThreadTasks.startCountdown(TAG, timerCallback, duration);
    }

    /**
     * Re-applies the current type through updateType, which also ends a running countdown.
     */
    public void refresh() {
        updateType(type);
    }

    public void updateType(int type) {
        this.type = type;
        // Once any countdown has been started, ending is handed to MainThreadTasks.stopCountdown
        // with that listener. Otherwise both children are put straight into their finished end
        // state.
        if (timerCallback != null) {
            MainThreadTasks.stopCountdown(TAG, timerCallback, true);
        } else {
            portraitButton.setEnded(type, true);
            landscapeButton.reset(this.type, true);
        }
    }

    /**
     * @param type 结束类型，1-答题结束，2-抽奖结束
     * @param delay 停留时长
     */
    public void dismissAfter(int type, int delay) {
        // updateType ends the countdown, and then count -1 forces the landscape end text. Only the
        // landscape pill is hidden after delay; the portrait card keeps its visibility. For
        // example, dismissAfter(2, 3000) shows the lottery end text and posts a hide tagged
        // TAG+"2". A type other than 1 or 2 schedules nothing.
        updateType(type);
        landscapeButton.setCount(type, -1);
        // Each type gets its own tag so that startCountdown and onDetachedFromWindow can cancel
        // the pending hide.
        switch (type) {
            case 1:
                MainThreadTasks.postDelayedWithTag(TAG + "1", new Runnable() {
                    @Override
                    public void run() {
                        landscapeButton.setVisibility(View.GONE);
                    }
                }, delay);
                break;
            case 2:
                MainThreadTasks.postDelayedWithTag(TAG + "2", new Runnable() {
                    @Override
                    public void run() {
                        landscapeButton.setVisibility(View.GONE);
                    }
                }, delay);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener turns later clicks from either child into no-ops, because the
        // child callbacks check clickListener at click time.
        clickListener = null;
        if (timerCallback != null) {
            MainThreadTasks.cancelCountdown(TAG, timerCallback);
        }
        MainThreadTasks.cancelByTag(TAG + "1");
        MainThreadTasks.cancelByTag(TAG + "2");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLotteryEnd(LotteryEndEvent event) {
        // refresh ends any countdown before the lottery is marked ended (status 6) and hidden;
        // lotteryInfo must be set.
        refresh();
        lotteryInfo.setStatus(6);
        setVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrientationChanged(IndexHolder indexHolder) {
        // The value is compared with Configuration constants. Any value other than landscape is
        // treated as portrait here, although setVisible ignores such values.
        orientation = indexHolder.value;
        // Visibility is captured before anything is hidden, so it carries over. For example, if
        // the portrait card is visible and landscape arrives, shown is true, the portrait card is
        // hidden and the pill is shown. If neither was visible, both stay hidden.
        boolean shown = portraitButton.getVisibility() == View.VISIBLE
                || landscapeButton.getVisibility() == View.VISIBLE;
        landscapeButton.setVisibility(GONE);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portraitButton.setVisibility(View.GONE);
            if (shown) {
                landscapeButton.setVisibility(View.VISIBLE);
            }
        } else if (shown) {
            portraitButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same object is shared with the portrait card, which reads its type in onLotteryEnded;
     * this class writes its status.
     */
    public void setLotteryInfo(LotteryInfo lotteryInfo) {
        this.lotteryInfo = lotteryInfo;
        portraitButton.setLotteryInfo(lotteryInfo);
    }

    /**
     * This overload replaces View.setOnClickListener for callers.
     */
    public void setOnClickListener(final OnFloatingButtonClickListener listener) {
        this.clickListener = listener;
        // Both wrappers read clickListener and orientation at click time, so orientation changes
        // and detaching after this call are taken into account. The flag is true only when
        // orientation is portrait.
        portraitButton.setOnClickListener(new ButtonClickCallback() {
            @Override
            public void onQuestionClick() {
                if (clickListener != null) {
                    clickListener.onQuestionClick(orientation == Configuration.ORIENTATION_PORTRAIT);
                }
            }
            @Override
            public void onLotteryClick() {
                if (clickListener != null) {
                    clickListener.onLotteryClick(orientation == Configuration.ORIENTATION_PORTRAIT);
                }
            }
        });
        landscapeButton.setOnClickListener(new ButtonClickCallback() {
            @Override
            public void onQuestionClick() {
                if (clickListener != null) {
                    clickListener.onQuestionClick(orientation == Configuration.ORIENTATION_PORTRAIT);
                }
            }
            @Override
            public void onLotteryClick() {
                if (clickListener != null) {
                    clickListener.onLotteryClick(orientation == Configuration.ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    /**
     * 设置气泡按钮的显示/隐藏
     */
    public void setVisible(boolean visible) {
        // A restricted login always forces hiding, whatever is passed.
        if (LoginManager.getInstance().isRestricted()) {
            visible = false;
        }
        // Only the child for the current orientation changes, and the other keeps its visibility;
        // any other orientation value changes nothing.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                portraitButton.setVisible(visible);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                landscapeButton.setVisible(visible);
                break;
        }
    }

    /**
     * Contract between the two children and this class: a child calls one method, chosen by its
     * stored type.
     */
    interface ButtonClickCallback {

        void onQuestionClick();
        void onLotteryClick();
    }

    public interface OnFloatingButtonClickListener {

        void onQuestionClick(boolean portrait);
        void onLotteryClick(boolean portrait);
    }
}
