/*
 * A chip showing a mistake-type label, cut to ten characters, in one of two color schemes
 * depending on selection. setLabel and setSelected each redraw the text, color and background. The
 * selected flag is kept in this class's own field.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

/**
 * @module 错题类型
 */

public class ExamMistakeType extends FrameLayout {

    private String label;
    private boolean selected;

    public ExamMistakeType(Context context) {
        this(context, null);
    }

    public ExamMistakeType(Context context, AttributeSet attrs) {
        this(context, null, 0);
    }

    public ExamMistakeType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_exam_mistake_item, this);
    }

    /**
     * Labels over 10 characters keep the first 10 plus "...", so a 12-character label shows as 13
     * characters. label must be non-null here, so setLabel has to come before setSelected.
     */
    private String getDisplayLabel() {
        String displayLabel = label;
        if (label.length() > 10) {
            displayLabel = label.substring(0, 10) + "...";
        }
        return displayLabel;
    }

    private void refreshView() {
        TextView emiLabel = findViewById(R.id.emi_label);
        emiLabel.setText(getDisplayLabel());
        if (selected) {
            emiLabel.setTextColor(getResources().getColor(R.color.blue_1e83f9));
            emiLabel.setBackground(getResources().getDrawable(R.drawable.shape_rect_corner_100_ecf3fc));
        } else {
            emiLabel.setTextColor(getResources().getColor(R.color.black_333333));
            emiLabel.setBackground(getResources().getDrawable(R.drawable.shape_rect_corner_100_eeeeee));
        }
    }

    public String getLabel() {
        return label;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setLabel(String label) {
        this.label = label;
        refreshView();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        refreshView();
    }
}
