/*
 * Builds a discovery-page course floor that lays out every item from setData in vertical columns
 * of three inside a scrolling container. A JSON signature of the last list lets an identical
 * setData return without rebuilding. The enclosing DiscoveryScrollView reports page changes, and
 * each new page index is stored and that page's three items are reported as viewed. The current
 * page is reported again whenever the window turns visible on the floor's own tab.
 */
package com.cydetec.zhidao.module.discovery.view.v3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.common2.DiscoveryCache;
import app.tracking.ModuleEventReporter;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.module.discovery.view.DiscoveryScrollView;
import com.cydetec.zhidao.module.discovery.view.card.CourseCardParams;
import com.cydetec.zhidao.module.discovery.view.card.CourseCommonCardView;
import com.cydetec.zhidao.module.discovery.view.card.DividerView;
import com.cydetec.zhidao.module.discovery.view.widget.FloorTitleBar;

import java.util.List;

import mb.OnDigClickListener;

/**
 * 发现页课程楼层：课程按每列三张分页展示
 */
public class DiscoverySectionCourseSum9 extends FrameLayout {
    private FloorsInfo floorsInfo;
    /**
     * Page n covers metas items 3n to 3n+2, matching the column with index n built in setData.
     */
    private int pageIndex = 0;
    /**
     * The list passed to setData, held by reference. All of its items are shown, with no cap on
     * the count.
     */
    private List<MetaInfo> metas;
    private LinearLayout container;
    private FloorTitleBar titleBar;

    /**
     * JSON of the last list passed to setData, used to skip a rebuild when the same list arrives
     * again.
     */
    String lastDataSignature = "";

    public DiscoverySectionCourseSum9(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverySectionCourseSum9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each card is screen − 55dp wide with a 20dp left margin, and a DividerView separates
     * neighbouring cards. Only the last column gets a 40dp right margin, so the row ends with
     * space after its final card.
     */
    private View buildColumn(List<MetaInfo> sublist, int loop, int columnSize) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int width = ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(55);
        for (int i = 0; i < sublist.size(); i++) {
            final MetaInfo metaInfo = sublist.get(i);
            CourseCommonCardView cardView = new CourseCommonCardView(getContext());
            cardView.applyParams(CourseCardParams.COMMON_COVER);
            cardView.bind(metaInfo);
            cardView.setOnDigClickListener(new OnDigClickListener() {
                @Override
                public void onDigClick() {
                    ModuleEventReporter.clickExploreItemDetail(metaInfo.getMetaKey(), metaInfo.getTitle());
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(ScreenUtil2.dp2px(20.0F), 0, loop == columnSize - 1 ? ScreenUtil2.dp2px(40) : ScreenUtil2.dp2px(0), 0);
            linearLayout.addView(cardView, lp);
            if (i < sublist.size() - 1) {
                linearLayout.addView(new DividerView(getContext()));
            }
        }
        return linearLayout;
    }

    /**
     * Page n reports metas[3n, min(3n+3, size)). subList throws if 3n is greater than the list
     * size, so a page past the end of the list reports nothing.
     */
    private void reportPageMetas() {
        if (metas == null || metas.isEmpty())
            return;
        int from = pageIndex * 3;
        if (from >= metas.size())
            return;
        int to = Math.min(from + 3, metas.size());
        for (MetaInfo metaInfo : metas.subList(from, to)) {
            ModuleEventReporter.viewExploreItemWithType(metaInfo.getMetaKey(), metaInfo.getTitle(), metaInfo.getMetaType());
        }
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.layout_discovery_course_sum9, this);
        container = findViewById(R.id.course9_container);
        titleBar = findViewById(R.id.title_bar);
        // The cast requires course9_container to be a direct child of a DiscoveryScrollView in the
        // layout. Page changes from that scroll view feed onPageChanged.
        DiscoveryScrollView discoveryScrollView = (DiscoveryScrollView) container.getParent();
        if (discoveryScrollView != null) {
            discoveryScrollView.setScrollPageListener(page -> onPageChanged(page));
        }
    }

    private void onPageChanged(int page) {
        pageIndex = page;
        reportPageMetas();
    }

    private void setPlaceholderVisible(boolean visible) {
        findViewById(R.id.course9_placeholder).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setData(List<MetaInfo> metaInfos) {
        // 数据与上次相同时跳过重建
        if (!TextUtils.isEmpty(lastDataSignature) && lastDataSignature.equals(GsonUtil.getGson().toJson(metaInfos))) {
            return;
        }
        // The signature is stored before the empty check, so a repeated empty list also returns
        // early.
        lastDataSignature = GsonUtil.getGson().toJson(metaInfos);
        if (metaInfos == null || metaInfos.isEmpty()) {
            setPlaceholderVisible(true);
            return;
        }
        metas = metaInfos;
        container.removeAllViews();

        // Number of columns is ceil(size/3), with a minimum of 1. Example: 10 items gives 10/3 = 3
        // with remainder 1, so 4 columns, the last holding a single item at index 9.
        int courseSize = metaInfos.size();
        int colunms = 1;
        if (courseSize > 3) {
            colunms = courseSize / 3;
            if (courseSize % 3 != 0) {
                colunms++;
            }
        }

        for (int i = 0; i < colunms; i++) {
            View localRootView = buildColumn(metaInfos.subList(i * 3, Math.min(3 * (i + 1), courseSize)), i, colunms);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            container.addView(localRootView, lp);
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
        // Only the current page is reported, and only while this floor's cid matches the cached
        // tab index.
        if (floorsInfo != null && visibility == VISIBLE && DiscoveryCache.getInstance().getTabIndex() == floorsInfo.getCid()) {
            reportPageMetas();
        }
    }
}
