/*
 * Shows a block of text that is cut to four lines with an end ellipsis and a "展开" toggle whenever
 * it runs past four lines. expandState records the mode: 2 is full or not yet checked, 1 is cut to
 * four lines, and 0 means no toggle is needed. onLayout checks the line count only when laidOut is
 * false, so the check runs again only after setDesc or a tap on the toggle clears that flag.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

/**
 * 文字描述支持展开收起
 */

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private TextView contentView;
    private TextView expandStateView;

    /**
     * 2 means full text or not yet checked, 1 means cut to four lines, and 0 means the text fits
     * and no toggle is shown.
     */
    private int expandState = 2;  // 1: collapse

    private boolean laidOut;

    private OnContentClickListener contentClickListener;

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.layout_collapsible_text_view, this);
        contentView = view.findViewById(R.id.tv_content);
        contentView.setOnClickListener(this);
        expandStateView = view.findViewById(R.id.tv_expand_state);
        expandStateView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_expand_state) {
            // Clearing laidOut together with requestLayout makes onLayout redo the line check with
            // ellipsizing removed.
            laidOut = false;
            requestLayout();
            contentView.setEllipsize(null); // 设置成全部显示
        } else if (v.getId() == R.id.tv_content) {
            if (null != contentClickListener) {
                contentClickListener.onContentClick();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!laidOut) {
            laidOut = true;
            // Read after super.onLayout so the count reflects the text's current layout.
            int lineCount = contentView.getLineCount();
            if (lineCount <= 4) {
                expandState = 0;// 0 ：既无需伸缩也不显示
                expandStateView.setVisibility(View.GONE);
                contentView.setMaxLines(5);
            } else {
                // The line limit and the toggle are changed in a posted task instead of inside
                // onLayout itself.
                post(new ExpandToggleTask());
            }
        }
    }

    public void setContentClickListener(OnContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    /**
     * Resets to the unmeasured state. laidOut is cleared here, so the line check runs again
     * on the next layout.
     */
    public final void setDesc(String desc) {
        expandState = 2;
        laidOut = false;
        // Unlimited lines let the next layout count the whole text before deciding whether to cut
        // it.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(desc);
        requestLayout();
    }

    /**
     * Switches between the two text states: from 2 it cuts the text to four lines with an
     * ellipsis, shows the toggle and moves to 1; from 1 it lifts the limit, hides the toggle and
     * goes back to 2. State 0 is left unchanged.
     */
    private class ExpandToggleTask implements Runnable {

        @Override
        public void run() {
            if (expandState == 2) {
                contentView.setMaxLines(4);
                expandStateView.setVisibility(View.VISIBLE);
                expandStateView.setText("展开");
                contentView.setEllipsize(TextUtils.TruncateAt.END);
                expandState = 1;
            } else if (expandState == 1) {
                contentView.setMaxLines(Integer.MAX_VALUE);
                expandStateView.setVisibility(View.GONE);
                expandState = 2;
            }
        }
    }

    public interface OnContentClickListener {
        /**
         * 正文被点击
         */
        void onContentClick();
    }
}
