/*
 * Shows the landscape floating button as a single TextView whose text is rebuilt from string
 * resources for the current type and countdown number. FloatingButton drives it through setType,
 * setCount on each tick, reset when a countdown stops, and setVisible. Clicks are debounced and
 * forwarded to a ButtonClickCallback as a question or lottery click, chosen by the stored type. A
 * delayed text change is tagged and cancelled on detach.
 */
package com.cydetec.zhidao.live.classroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.ui.DebouncedClickListener;
import app.ui2.MainThreadTasks;

import com.cydetec.zhidao.live.R;

public class FloatingButtonLandscape extends TextView {

    private static final String TAG = FloatingButtonLandscape.class.getSimpleName();

    private int type;
    private FloatingButton.ButtonClickCallback listener;

    public FloatingButtonLandscape(Context context) {
        this(context, null);
    }

    public FloatingButtonLandscape(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingButtonLandscape(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The View listener is registered through super, since this class's setOnClickListener
        // overload only stores a ButtonClickCallback. The handler reads type and listener at click
        // time, so both may be set after construction.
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
     * ended is not used: stopping and finishing both show the end text, through count -1.
     */
    public void reset(int type, boolean ended) {
        setCount(type, -1);
    }

    /**
     * count -1 means ended and 0 means the countdown reached zero. For example, setCount(2, 5)
     * shows the lottery start string formatted with 5. setCount(2, 0) shows it with 0, and the end
     * string follows after 1000.
     */
    public void setCount(int type, int count) {
        this.type = type;
        switch (type) {
            case 1:
                String prefix = getResources().getString(R.string.classroom_floating_button_landscape_question_start, count);
                setText(prefix);
                // For a question, the delayed task at zero is empty, so the text formatted with 0
                // stays.
                if (count == 0) {
                    MainThreadTasks.postDelayedWithTag(TAG + "1", new Runnable() {
                        @Override
                        public void run() {
                            // 答题倒计时结束时不做处理
                        }
                    }, 1000);
                } else if (count == -1) {
                    // The start text formatted with -1 is set just above and is replaced here at
                    // once.
                    setText(R.string.classroom_floating_button_landscape_question_end);
                }
                break;
            case 2:
                String content = getResources().getString(R.string.classroom_floating_button_landscape_lottery_start, count);
                setText(content);
                if (count == 0) {
                    MainThreadTasks.postDelayedWithTag(TAG + "2", new Runnable() {
                        @Override
                        public void run() {
                            setText(R.string.classroom_floating_button_landscape_lottery_end);
                        }
                    }, 1000);
                } else if (count == -1) {
                    setText(R.string.classroom_floating_button_landscape_lottery_end);
                }
                break;
        }
    }

    /**
     * Kept for symmetry with the portrait card; the landscape end text comes only from setCount
     * and reset.
     */
    public void onFinished(int type) {
        // do nothing
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before super so that the pending end-text task does not run on a detached
        // view.
        MainThreadTasks.cancelByTag(TAG + "1");
        MainThreadTasks.cancelByTag(TAG + "2");
        super.onDetachedFromWindow();
    }

    public void setOnClickListener(FloatingButton.ButtonClickCallback listener) {
        this.listener = listener;
    }

    /**
     * Stores the type for clicks only; the text changes at the next setCount.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
