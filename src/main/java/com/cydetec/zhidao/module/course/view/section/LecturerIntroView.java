/*
 * Lecturer introduction section that inflates its layout into itself, keeps only the expandable
 * text view, and shows whatever intro string it is given there.
 */
package com.cydetec.zhidao.module.course.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.view.ExpandableTextView;

import compat.ColorCompat;

public class LecturerIntroView extends LinearLayout {
    ExpandableTextView introText;

    private void initView(Context context) {
        // The inflated views become children of this layout, so findViewById on this finds them.
        LinearLayout.inflate(context, R.layout.layout_lecture_intro, this);
        TextView tvTitle = findViewById(R.id.tv_lecture_intro_title);
        introText = findViewById(R.id.expandable_text);
    }

    private void applyStyle(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ColorCompat.getColor(context, R.color.white));
    }

    public void setIntro(String intro) {
        // The text is passed unchanged; folding and expanding are left to ExpandableTextView.
        introText.setText(intro);
    }

    public LecturerIntroView(Context context) {
        this(context, null);
    }

    public LecturerIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        applyStyle(context);
    }
}
