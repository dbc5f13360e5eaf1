/*
 * Section title view that inflates its title layout as its own children and then lays itself out
 * vertically on a white background.
 */
package com.cydetec.zhidao.module.course.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;

import compat.ColorCompat;

public class LecturerHotRecommendTitleView extends LinearLayout {

    private void inflateLayout(Context context) {
        // Passing this as the root attaches the layout's views directly to this view, so no
        // separate addView is needed.
        LinearLayout.inflate(context, R.layout.layout_lecturer_course_hot_recommend_title, this);
    }

    private void applyStyle(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ColorCompat.getColor(context, R.color.white));
    }

    public LecturerHotRecommendTitleView(Context context) {
        this(context, null);
    }

    public LecturerHotRecommendTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        applyStyle(context);
    }

}
