/*
 * Inflates a layout for hot recommendations, which holds a single container, into this view when
 * the view is constructed.
 */
package com.cydetec.zhidao.module.discovery.view.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;

/**
 * 热门推荐
 */
public class DiscoverySectionHot extends FrameLayout {

    public DiscoverySectionHot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverySectionHot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout becomes a child of this view, and its container can be found right after this
        // call.
        inflate(getContext(), R.layout.layout_discovery_hot, this);
        LinearLayout container = findViewById(R.id.hot_container);
    }
}
