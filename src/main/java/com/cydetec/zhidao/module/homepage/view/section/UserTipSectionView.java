/*
 * Builds the learn page's top section from a layout and keeps its tip TextView, so callers can
 * replace the text later through setStudyTime.
 */
package com.cydetec.zhidao.module.homepage.view.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

/**
 * The top of the learn page: the welcome text with the user's study time.
 */
public class UserTipSectionView extends LinearLayout {

    private final TextView tipText;

    public UserTipSectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.section_home_user_tip, this);
        // Looked up after inflation, so the layout must contain this id for setStudyTime to work.
        tipText = findViewById(R.id.user_tip_text);
    }

    public void setStudyTime(String text) {
        tipText.setText(text);
    }
}
