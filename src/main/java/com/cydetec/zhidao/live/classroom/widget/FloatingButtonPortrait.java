/*
 * Shows the portrait floating button as an inflated card with an icon, a label and a seconds
 * countdown, styled for type 1 (question) or 2 (lottery). FloatingButton calls setType at
 * countdown start for the starting look, setCountdown on each tick, and setEnded or onLotteryEnded
 * at the end. Clicks are debounced and sent to a ButtonClickCallback chosen by type. lotteryInfo
 * is read only when a lottery countdown finishes.
 */
package com.cydetec.zhidao.live.classroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.DebouncedClickListener;

import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.api.entity.LotteryInfo;

public class FloatingButtonPortrait extends ConstraintLayout {

    private int type;
    private LotteryInfo lotteryInfo;
    private FloatingButton.ButtonClickCallback listener;

    private ImageView icon;
    private TextView label;
    private TextView countdownText;

    public FloatingButtonPortrait(Context context) {
        this(context, null);
    }

    public FloatingButtonPortrait(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingButtonPortrait(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this makes the layout's views children of this card, so the findViewById
        // calls below can find them.
        ViewGroup.inflate(context, R.layout.layout_live_floating_button_portrait, this);
        setBackgroundResource(R.drawable.bg_live_floating_button_portrait);

        icon = findViewById(R.id.floating_button_icon);
        label = findViewById(R.id.floating_button_text);
        countdownText = findViewById(R.id.floating_button_countdown);

        // Registered through super because this class's setOnClickListener only stores the
        // ButtonClickCallback. Types other than 1 and 2 do nothing on click.
        super.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (listener == null) return;
                switch (type) {
                    case 1:
                        listener.onQuestionClick();
                        break;
                    case 2:
                        listener.onLotteryClick();
                        break;
                }
            }
        });
    }

    /**
     * starting shows the countdown and the start label. When not starting, a question keeps
     * whatever label it had, while a lottery switches to its end label.
     */
    private void updateAppearance(int type, boolean starting) {
        switch (type) {
            case 1:
                icon.setImageResource(R.drawable.icon_live_classroom_floating_button_question);
                label.setTextColor(0xFF3072F6);
                if (starting) {
                    countdownText.setVisibility(View.VISIBLE);
                    label.setText(R.string.classroom_floating_button_question_start);
                } else {
                    countdownText.setVisibility(View.GONE);
                }
                break;
            case 2:
                icon.setImageResource(R.drawable.icon_live_classroom_floating_button_lottery);
                label.setTextColor(0xFFF59223);
                if (starting) {
                    countdownText.setVisibility(View.VISIBLE);
                    label.setText(R.string.classroom_floating_button_lottery_start);
                } else {
                    countdownText.setVisibility(View.GONE);
                    label.setText(R.string.classroom_floating_button_lottery_end);
                }
                break;
        }
    }

    /**
     * With isFinish, the label becomes "times up" for a question or the end text for a lottery.
     * Without it, the non-starting appearance alone decides the label, as described in
     * updateAppearance.
     */
    public void setEnded(int type, boolean isFinish) {
        this.type = type;
        updateAppearance(type, false);
        if (isFinish) {
            switch (type) {
                case 1:
                    label.setText(R.string.classroom_floating_button_question_times_up);
                    break;
                case 2:
                    label.setText(R.string.classroom_floating_button_lottery_end);
                    break;
            }
        }
        countdownText.setVisibility(View.GONE);
    }

    /**
     * type is not used; the seconds are shown with an "s" suffix, so 12 becomes "12s".
     */
    public void setCountdown(int type, int countdown) {
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(countdown + "s");
    }

    /**
     * Only a lottery whose info type is 1 changes its label here, which requires setLotteryInfo
     * for type 2. The countdown is hidden for every type.
     */
    public void onLotteryEnded(int type) {
        switch (type) {
            case 2:
                if (lotteryInfo.type == 1) {
                    label.setText(R.string.classroom_floating_button_lottery_end);
                }
                break;
        }
        countdownText.setVisibility(View.GONE);
    }

    public void setLotteryInfo(LotteryInfo lotteryInfo) {
        this.lotteryInfo = lotteryInfo;
    }

    public void setOnClickListener(FloatingButton.ButtonClickCallback listener) {
        this.listener = listener;
    }

    /**
     * Called at countdown start; it always shows the starting appearance with the countdown
     * visible.
     */
    public void setType(int type) {
        this.type = type;
        updateAppearance(type, true);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
