/*
 * Inflates a layout for recent live sessions, which holds a container and a title bar, onto a
 * light grey background. getUrl builds a channel-index route whose pid depends on the configured
 * API environment.
 */
package com.cydetec.zhidao.module.discovery.view.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.net.ApiConfig;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.discovery.view.widget.FloorTitleBar;

import java.text.SimpleDateFormat;

/**
 * 近期直播
 */
public class DiscoverySectionLiveColumn extends FrameLayout {

    public DiscoverySectionLiveColumn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverySectionLiveColumn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");

        initView();
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.bg_color_f5f5f5));
        inflate(getContext(), R.layout.layout_discovery_live_column, this);
        LinearLayout container = findViewById(R.id.live_column_container);
        FloorTitleBar title = findViewById(R.id.title_bar);
    }

    private String getUrl() {
        int pid = -1;
        switch (ApiConfig.getInstance().getEnvironment()) {
            case Environment_TEST:
                pid = 65;
                break;
            case Environment_INTEGRATION:
                pid = 212;

                break;
            case Environment_ONLINE:
                pid = 165;
                break;
        }

        return "zdapp://zhidao/channel/index?pid=" + pid + "&sid=-1";
    }
}
