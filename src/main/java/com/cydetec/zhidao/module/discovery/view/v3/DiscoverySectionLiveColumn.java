/*
 * Builds the live-column floor. Each LiveCourseBoothInfo from setData becomes a
 * LiveCourseCommonCardView wrapped in its own FrameLayout and added to a container inside a
 * DiscoveryScrollView. A single booth fills the width, while two or more become narrower cards.
 * The scroll view's page index selects one booth to report as viewed, both on a page change and
 * when the window turns visible on the floor's tab. A JSON signature of the last list lets an
 * identical setData return early.
 */
package com.cydetec.zhidao.module.discovery.view.v3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.common2.DiscoveryCache;
import app.tracking.ModuleEventReporter;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.module.discovery.view.DiscoveryScrollView;
import com.cydetec.zhidao.module.discovery.view.card.LiveCourseCommonCardView;
import com.cydetec.zhidao.module.discovery.view.widget.FloorTitleBar;

import java.util.List;

import mb.OnDigClickListener;

/**
 *  直播专栏
 */
public class DiscoverySectionLiveColumn extends FrameLayout {
    private FloorsInfo floorsInfo;
    /**
     * One booth per page, so page n refers to booths.get(n).
     */
    private int pageIndex = 0;
    /**
     * The list passed to setData, held by reference for reportPageBooths.
     */
    private List<LiveCourseBoothInfo> booths;
    private LinearLayout container;
    private FloorTitleBar titleBar;

    /**
     * JSON of the last list passed to setData, compared on the next call to skip an identical
     * rebuild.
     */
    String lastDataSignature = "";

    public DiscoverySectionLiveColumn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverySectionLiveColumn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Reports only the booth at pageIndex with a fixed type of 2. A page past the end of the
     * booths reports nothing.
     */
    private void reportPageBooths() {
        if (booths == null || booths.isEmpty())
            return;
        int from = pageIndex;
        if (from >= booths.size())
            return;
        int to = Math.min(from + 1, booths.size());
        for (LiveCourseBoothInfo booth : booths.subList(from, to)) {
            ModuleEventReporter.viewExploreItemWithType(booth.getId(), booth.getTitle(), 2);
        }
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.layout_discovery_live_column, this);
        container = findViewById(R.id.live_column_container);
        titleBar = findViewById(R.id.title_bar);
        // The cast requires live_column_container to be a direct child of a DiscoveryScrollView in
        // the layout. Its page changes drive onPageChanged.
        DiscoveryScrollView discoveryScrollView = (DiscoveryScrollView) container.getParent();
        if (discoveryScrollView != null) {
            discoveryScrollView.setScrollPageListener(page -> onPageChanged(page));
        }
    }

    private void onPageChanged(int page) {
        pageIndex = page;
        reportPageBooths();
    }

    private void setPlaceholderVisible(boolean visible) {
        findViewById(R.id.live_column_placeholder).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setData(final List<LiveCourseBoothInfo> booths) {
        // 数据与上次相同时跳过重建
        if (!TextUtils.isEmpty(lastDataSignature) && lastDataSignature.equals(GsonUtil.getGson().toJson(booths))) {
            return;
        }
        // The signature is stored before the empty check, so a repeated empty list also returns
        // early.
        lastDataSignature = GsonUtil.getGson().toJson(booths);
        if (booths == null || booths.isEmpty()) {
            setPlaceholderVisible(true);
            return;
        }

        this.booths = booths;
        container.removeAllViews();
        // Example on a 360dp screen: one booth gets 360 − 40 = 320dp with 20dp on each side.
        // Several booths get 360 − 40 − 33 = 287dp each, with a 20dp left margin, and only the
        // last booth also gets 20dp on the right.
        int scWidth = ScreenUtil2.getScreenWidth();
        int realItemWidth = scWidth;
        boolean horizontal = false;
        if (booths.size() == 1) {
            realItemWidth = realItemWidth - ScreenUtil2.dp2px(20.0F) * 2;
        } else {
            realItemWidth = realItemWidth - ScreenUtil2.dp2px(20.0F) * 2 - ScreenUtil2.dp2px(33.0F);
            horizontal = true;
        }
        for (int i = 0; i < booths.size(); i++) {
            LiveCourseBoothInfo booth = booths.get(i);
            int leftMargin = 0;
            int rightMargin = 0;
            if (horizontal) {
                leftMargin = ScreenUtil2.dp2px(20.0F);
                rightMargin = i == booths.size() - 1 ? ScreenUtil2.dp2px(20.0F) : 0;
            } else {
                leftMargin = ScreenUtil2.dp2px(20.0F);
                rightMargin = ScreenUtil2.dp2px(20.0F);
            }
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(realItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) lp).setMargins(leftMargin, 0, rightMargin, 0);
            // Each card sits in its own FrameLayout so its FrameLayout.LayoutParams margins apply
            // inside that wrapper. The wrapper itself is wrap_content in the container.
            FrameLayout frameLayout = new FrameLayout(getContext());
            LiveCourseCommonCardView liveCourseBoothBigCardView = new LiveCourseCommonCardView(getContext());
            liveCourseBoothBigCardView.bind(booth);
            // booth is a new local on each pass, so each listener reports the booth its card was
            // bound to.
            liveCourseBoothBigCardView.setOnDigClickListener(new OnDigClickListener() {
                @Override
                public void onDigClick() {
                    ModuleEventReporter.clickExploreItemDetail(booth.getId(), booth.getTitle());
                }
            });
            frameLayout.addView(liveCourseBoothBigCardView, lp);
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(frameLayout, lpp);
        }
        setPlaceholderVisible(false);

    }

    public void setFloorsInfo(FloorsInfo floorsInfo) {
        this.floorsInfo = floorsInfo;
        titleBar.bindFloorsInfo(floorsInfo);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Reports the current page's booth only while this floor's cid matches the cached tab
        // index.
        if (floorsInfo != null && visibility == VISIBLE && DiscoveryCache.getInstance().getTabIndex() == floorsInfo.getCid()) {
            reportPageBooths();
        }
    }
}
