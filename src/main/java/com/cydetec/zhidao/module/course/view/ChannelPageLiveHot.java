package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydetec.zhidao.common.view.PageHorizontalScroll;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Thin wrapper that hosts a paging PageHorizontalScroll. The click callback methods come from
 * PageHorizontalScroll.PageClickListener.
 */
public class ChannelPageLiveHot extends FrameLayout implements PageHorizontalScroll.PageClickListener {

    private PageHorizontalScroll pageScrollView;

    public ChannelPageLiveHot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelPageLiveHot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These results are discarded, so the two calls have no effect on state.
        new ArrayList<>();
        new DecimalFormat("#.##");
        initView();
    }

    private void initView() {
        pageScrollView = new PageHorizontalScroll(getContext());
        pageScrollView.setPageClickListener(this);
        pageScrollView.setPagingEnabled(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(pageScrollView, lp);
    }

    public PageHorizontalScroll getPageScrollView() {
        return pageScrollView;
    }

}
