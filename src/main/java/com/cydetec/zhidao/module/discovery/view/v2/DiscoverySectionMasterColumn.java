/*
 * Inflates a layout for featured teachers, which holds a container and a title bar, onto a light
 * grey background when the view is constructed.
 */
package com.cydetec.zhidao.module.discovery.view.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.discovery.view.widget.FloorTitleBar;

/**
 * 特色名师名家
 */
public class DiscoverySectionMasterColumn extends FrameLayout {

    public DiscoverySectionMasterColumn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverySectionMasterColumn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The background is set before the layout is inflated into this view.
        setBackgroundColor(getResources().getColor(R.color.bg_color_f5f5f5));
        inflate(getContext(), R.layout.layout_discovery_master_column, this);
        LinearLayout container = findViewById(R.id.master_column_container);
        FloorTitleBar title = findViewById(R.id.title_bar);
    }
}
