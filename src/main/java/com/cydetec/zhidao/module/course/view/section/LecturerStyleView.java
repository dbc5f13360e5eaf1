/*
 * Shows a titled, white, vertical text section; the constructor inflates the section layout into
 * this view and keeps the body TextView so setContent can replace its text at any time later.
 */
package com.cydetec.zhidao.module.course.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

import compat.ColorCompat;

public class LecturerStyleView extends LinearLayout {
    TextView contentText;

    public LecturerStyleView(Context context) {
        this(context, null);
    }

    public LecturerStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initLayout(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_lecture_style, this);
        TextView brandTitle = findViewById(R.id.tv_lecture_style_title);
        // Kept as a field because setContent writes to it after construction; the title view is
        // only looked up.
        contentText = findViewById(R.id.tv_lecture_style_content);
    }

    private void initLayout(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ColorCompat.getColor(context, R.color.white));

    }

    public void setContent(String content){
        contentText.setText(content);
    }

}
