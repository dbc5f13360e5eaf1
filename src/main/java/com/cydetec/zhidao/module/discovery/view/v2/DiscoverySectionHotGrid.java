/*
 * Sets a grey background, dp-based padding and a grid layout for hot recommendations at
 * construction time. Layout is left to FrameLayout.
 */
package com.cydetec.zhidao.module.discovery.view.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

/**
 * 热门推荐
 */
public class DiscoverySectionHotGrid extends FrameLayout {

    public DiscoverySectionHotGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverySectionHotGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.grey_f8f9fb));
        // 20 dp left and right, 25 dp top and no bottom padding, each converted to pixels so the
        // spacing looks the same on every screen density.
        int padding = ScreenUtil2.dp2px(20.0F);
        setPadding(padding, ScreenUtil2.dp2px(25.0F), padding, 0);
        inflate(getContext(), R.layout.layout_discovery_hot_grid, this);
        LinearLayout container = findViewById(R.id.dhg_container);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
