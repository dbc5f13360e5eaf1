/*
 * Inflates a layout for featured courses, which holds a course container and a title bar, into
 * this view at construction time. No data is bound to it.
 */
package com.cydetec.zhidao.module.discovery.view.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.discovery.view.widget.FloorTitleBar;

/**
 * 精选课程
 */
public class DiscoverySectionCourseSum9 extends FrameLayout {

    public DiscoverySectionCourseSum9(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverySectionCourseSum9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the container and title bar can be found right after
        // this call.
        inflate(getContext(), R.layout.layout_discovery_course_sum9, this);
        LinearLayout container = findViewById(R.id.course9_container);
        FloorTitleBar title = findViewById(R.id.title_bar);
    }

}
