/*
 * Shows hot audio courses as a horizontal strip of pages, one page per course. setDatas inflates a
 * page for each item with its cover image, title and learner count, and hands the pages and the
 * page to show to the PageHorizontalScroll. When a page is clicked, its index is looked up in the
 * list from the latest setDatas call, and the app routes to that course's audio detail screen with
 * its id.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydetec.zhidao.common.view.PageHorizontalScroll;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;

import java.util.List;

import app.image2.ImageLoader2;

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
        new ArrayList<>();
        new DecimalFormat("#.##");
        initView();
    }

    private void initView() {
        // The scroller is created in code, not inflated, and is set to snap to whole pages.
        pageScroll = new PageHorizontalScroll(getContext());
        pageScroll.setPageClickListener(this);
        pageScroll.setPagingEnabled(true);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(pageScroll, layoutParams);
    }

    /**
     * Exposes the scroller so the owner can read or keep the current page across bindings.
     */
    public PageHorizontalScroll getPageScrollView(){
        return pageScroll;
    }


    /**
     * Holds the items from the latest setDatas call; onPageClick turns a page index into an item
     * through this list.
     */
    private List<ChannelPageItemInfo> datas = new ArrayList<>();

    /**
     * One page for each hot course; page is the one to show (kept by the adapter across bindings).
     */
    public void setDatas(List<ChannelPageItemInfo> datas, int page) {
        // A null list is replaced by an empty one, so the size check in onPageClick stays valid
        // and no pages are built.
        this.datas = datas == null ? new ArrayList<ChannelPageItemInfo>() : datas;
        List<View> pages = new ArrayList<>();
        for (ChannelPageItemInfo item : this.datas) {
            // Inflated with this view as parent but not attached, so the layout params from the
            // layout file are kept until the scroller adds the page.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_page_hot_page, this, false);
            ImageLoader2.load(getContext(), item.getImageUrl(), R.drawable.icon_placeholder, R.drawable.icon_placeholder,
                    (ImageView) view.findViewById(R.id.cph_cover));
            ((TextView) view.findViewById(R.id.cph_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.cph_info)).setText(item.getLearnCount() + "人加入学习");
            pages.add(view);
        }
        pageScroll.setPages(pages, page);
    }

    @Override
    public void onPageClick(int page) {
        // Indexes outside the current list are dropped, for example clicks that arrive after
        // setDatas has replaced the list with a shorter one.
        if (page < 0 || page >= datas.size()) {
            return;
        }
        Router.create("zdapp://zhidao/audioCourse/detail")
                .with("courseId", datas.get(page).getId())
                .navigate(getContext());
    }
}
