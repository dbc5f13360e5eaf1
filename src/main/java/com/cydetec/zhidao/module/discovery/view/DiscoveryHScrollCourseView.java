/*
 * Vertical white container that inflates the horizontal-scroll course layout into itself and, at
 * construction, records the shorter of the screen width and height. Inflation comes first, and
 * initLayout then sets orientation, layout params and background on this outer view.
 */
package com.cydetec.zhidao.module.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import java.util.ArrayList;
import java.util.List;

import compat.ColorCompat;

public class DiscoveryHScrollCourseView extends LinearLayout {
    /**
     * Shorter screen side, the same in either orientation; a 1080x2340 screen gives 1080.
     */
    private int minSide;
    /**
     * Holds the screen height only long enough to compare it with the width.
     */
    private int screenSide;
    private List<DiscoveryHorizontalCourseItemView> itemViewList = new ArrayList<>();

    public DiscoveryHScrollCourseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
        initLayout(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_discovery_hscroll_course_view, this);
        DiscoveryScrollView scrollView = findViewById(R.id.hsv_content);
        LinearLayout container = findViewById(R.id.lin_container);
    }

    private void initLayout(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Requests full parent width and a height that wraps its content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ColorCompat.getColor(context, R.color.white));

        minSide = ScreenUtil2.getScreenWidth();
        screenSide = ScreenUtil2.getScreenHeight();
        minSide = minSide < screenSide ? minSide : screenSide;
    }
}
