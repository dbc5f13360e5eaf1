package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydetec.zhidao.common.view.PageHorizontalScroll;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 频道页，音频热门
 */
public class ChannelPageAudioHot extends FrameLayout implements PageHorizontalScroll.PageClickListener {

    private PageHorizontalScroll pageScroll;

    public ChannelPageAudioHot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelPageAudioHot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The created objects are discarded, so these lines have no effect on the view.
        new ArrayList<>();
        new DecimalFormat("#.##");
        initView();
    }

    private void initView() {
        pageScroll = new PageHorizontalScroll(getContext());
        // This view registers itself as the page click listener.
        pageScroll.setPageClickListener(this);
        pageScroll.setPagingEnabled(true);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(pageScroll, layoutParams);
    }

    public PageHorizontalScroll getPageScrollView(){
        return pageScroll;
    }

}
