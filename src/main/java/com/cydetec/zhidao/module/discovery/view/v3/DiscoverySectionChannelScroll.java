/*
 * Wraps a paging horizontal scroll view that fills the width and wraps its height, and registers
 * itself as the scroll's page click listener.
 */
package com.cydetec.zhidao.module.discovery.view.v3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydetec.zhidao.common.view.PageHorizontalScroll;

public class DiscoverySectionChannelScroll extends FrameLayout implements PageHorizontalScroll.PageClickListener {

    private PageHorizontalScroll scroll;

    public DiscoverySectionChannelScroll(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        scroll = new PageHorizontalScroll(getContext());
        // This view is handed to the scroll as its page click listener, and paging is turned on
        // before the scroll is added.
        scroll.setPageClickListener(this);
        scroll.setPagingEnabled(true);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(scroll, lp);
    }

    public DiscoverySectionChannelScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
