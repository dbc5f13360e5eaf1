/*
 * A countdown label showing the remaining exam time, ticking once a second on the view's own
 * message queue. setDuration cancels any pending tick and renders at once. Each render clamps at
 * zero, picks mm:ss or HH:mm:ss, toasts at 15 and 5 minutes left, switches to the warning
 * background at 5 minutes and schedules the next tick. At zero with a listener set, onTimeUp is
 * called and no more ticks are scheduled. Detaching from the window removes the pending tick.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import com.cydetec.common.ui.utils.ToastUtil;

import compat.ColorCompat;

/**
 * @module 考试页面倒计时控件
 */

public class ExamTimeView extends LinearLayout {

    private long remainingSeconds;
    private int warnColor;
    private int normalColor;
    /**
     * 0 before the first render, 1 for the normal background and 2 for the warning one, so the
     * background is set only when the state changes.
     */
    private int colorState = 0;

    private TimeListener listener;

    private TextView timeText;
    private SimpleDateFormat shortFormat;
    private SimpleDateFormat longFormat;
    private Runnable tickTask;

    public ExamTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExamTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout.inflate(context, R.layout.merge_exam_time, this);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(HORIZONTAL);
        warnColor = ColorCompat.getColor(context, R.color.red_ff0f00);
        normalColor = ColorCompat.getColor(context, R.color.blue_0f88ee);
        timeText = findViewById(R.id.text_count_down);
        shortFormat = new SimpleDateFormat("mm:ss", Locale.SIMPLIFIED_CHINESE);
        longFormat = new SimpleDateFormat("HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
        // 按时长格式化，不受本地时区影响
        shortFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        longFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        tickTask = new Runnable() {
            @Override
            public void run() {
                // Each tick takes one second off and renders, and that render posts the next tick.
                --remainingSeconds;
                updateTime();
            }
        };
    }

    private void updateTime() {
        remainingSeconds = Math.max(0L, remainingSeconds);
        // Seconds are formatted as milliseconds in GMT: 754 shows as 12:34 and 3700 as 01:01:40.
        if (remainingSeconds <= 3600L) {
            timeText.setText(shortFormat.format(remainingSeconds * 1000L));
        } else {
            timeText.setText(longFormat.format(remainingSeconds * 1000L));
        }
        // This returns before the next tick is posted only when a listener is set.
        if (remainingSeconds == 0) {
            if (listener != null) {
                listener.onTimeUp();
                return;
            }
        }
        if (remainingSeconds == 900L) {
            ToastUtil.showToast("离交卷还剩15分钟，抓紧时间哦~");
        }
        if (remainingSeconds <= 300L) {
            if (remainingSeconds == 300L) {
                ToastUtil.showToast("离交卷还剩5分钟，抓紧时间哦~");
            }
            if (colorState != 2) {
                colorState = 2;
                setBackgroundColor(warnColor);
            }
        } else {
            if (colorState != 1) {
                colorState = 1;
                setBackgroundColor(normalColor);
            }
        }
        postDelayed(tickTask, 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tickTask);
    }

    public void setDuration(long remainingDuration) {
        remainingSeconds = remainingDuration;
        // Removing the pending tick first keeps a single tick chain running when the duration is
        // reset.
        removeCallbacks(tickTask);
        updateTime();
    }

    public void setListener(TimeListener listener) {
        this.listener = listener;
    }

    public interface TimeListener {
        /**
         * 倒计时时间到
         */
        void onTimeUp();
    }
}
