/*
 * Sets a light grey background and inflates a layout for recent courses, which holds two course
 * containers and a title bar. No data is bound to it.
 */
package com.cydetec.zhidao.module.discovery.view.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.discovery.view.widget.FloorTitleBar;

/**
 * 近期上新
 */
public class DiscoverySectionCourseSum11 extends FrameLayout {

    public DiscoverySectionCourseSum11(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverySectionCourseSum11(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The background color is set before the layout is inflated into this view.
        setBackgroundColor(getResources().getColor(R.color.bg_color_f5f5f5));

        inflate(getContext(), R.layout.layout_discovery_course_sum11, this);
        LinearLayout course2Container = findViewById(R.id.course11_2_container);
        LinearLayout course9Container = findViewById(R.id.course11_9_container);
        FloorTitleBar title = findViewById(R.id.title_bar);
    }
}
