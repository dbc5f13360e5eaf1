/*
 * Shows a time separator row in the chat list. Each constructor inflates merge_time_item into this
 * RelativeLayout and caches its text view, and bindTime copies the item's ready-made time text
 * into it.
 */
package com.cydetec.zhidao.module.chat.discussion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

import com.cydetec.zhidao.module.chat.discussion.TimeItem;

public class TimeItemView extends RelativeLayout {
    private TextView timeText;

    public TimeItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public TimeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TimeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.merge_time_item, this);
        timeText = findViewById(R.id.text_time);
    }

    /**
     * Expects a non-null item; the text is shown exactly as TimeItem provides it, with no
     * formatting here.
     */
    public void bindTime(TimeItem item) {
        timeText.setText(item.getTimeText());
    }
}
