/*
 * Full-width block, 10 dp tall and filled with a light gray color, that serves as a gap between
 * sections.
 */
package com.cydetec.zhidao.module.course.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import compat.ColorCompat;

public class LecturerDetailBlockView extends View {
    private void applyStyle(Context context) {
        // List-style layout params give an AbsListView parent a fixed-height row when this view is
        // used as an item.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(10));
        setLayoutParams(layoutParams);
        setBackgroundColor(ColorCompat.getColor(context, R.color.bg_color_f5f5f5));
    }

    public LecturerDetailBlockView(Context context) {
        this(context, null);
    }

    public LecturerDetailBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(context);
    }
}
