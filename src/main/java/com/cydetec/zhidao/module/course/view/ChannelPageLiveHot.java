/*
 * Shows hot live courses as swipeable pages, one per item with its cover, title and learn count,
 * inside a paging PageHorizontalScroll created in code. setDatas builds the page views and hands
 * them to the scroller along with the page to show. The scroller reports taps to onPageClick,
 * which opens that item's live course detail route using its id.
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

public class ChannelPageLiveHot extends FrameLayout implements PageHorizontalScroll.PageClickListener {

    private PageHorizontalScroll pageScrollView;

    public ChannelPageLiveHot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelPageLiveHot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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


    /**
     * Holds the list given to setDatas itself, so a page number in onPageClick maps to the item
     * that built that page.
     */
    private List<ChannelPageItemInfo> datas = new ArrayList<>();

    /**
     * One page for each hot course; page is the one to show (kept by the adapter across bindings).
     */
    public void setDatas(List<ChannelPageItemInfo> datas, int page) {
        // A null list is treated as empty, so onPageClick always has a list to check against.
        this.datas = datas == null ? new ArrayList<ChannelPageItemInfo>() : datas;
        List<View> pages = new ArrayList<>();
        for (ChannelPageItemInfo item : this.datas) {
            // Inflated with this view as parent for layout params but not attached; only setPages
            // places the pages.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_page_hot_page, this, false);
            ImageLoader2.load(getContext(), item.getImageUrl(), R.drawable.icon_placeholder, R.drawable.icon_placeholder,
                    (ImageView) view.findViewById(R.id.cph_cover));
            ((TextView) view.findViewById(R.id.cph_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.cph_info)).setText(item.getLearnCount() + "人预约");
            pages.add(view);
        }
        pageScrollView.setPages(pages, page);
    }

    @Override
    public void onPageClick(int page) {
        // Page numbers outside the current list are ignored.
        if (page < 0 || page >= datas.size()) {
            return;
        }
        Router.create("zdapp://zhidao/liveCourse/detail")
                .with("courseId", datas.get(page).getId())
                .navigate(getContext());
    }
}
