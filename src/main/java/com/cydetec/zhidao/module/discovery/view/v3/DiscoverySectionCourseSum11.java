/*
 * Builds a discovery-page course floor. setData splits the list into the first two items, laid out
 * side by side in topContainer, and up to nine more, cut into vertical columns of three in
 * bottomContainer. A JSON signature of the last list lets a repeated setData return without
 * rebuilding. View events are reported in two ways: the top items and the current page when the
 * window turns visible on the floor's own tab, and each new page's items when the enclosing scroll
 * view reports a page change. Visibility reports need setFloorsInfo to have been called; page
 * reports do not.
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
 * 发现页课程楼层：顶部两张横向卡片，其余最多九张按每列三张分页展示
 */
public class DiscoverySectionCourseSum11 extends FrameLayout {
    /**
     * Set by setFloorsInfo. Its cid is compared with the cached tab index to decide whether a
     * visibility change reports anything.
     */
    private FloorsInfo floorsInfo;
    /**
     * Last page delivered by the scroll view listener. Page n covers restMetas items 3n to 3n+2,
     * which is the same slice addCardRows puts in column n.
     */
    private int pageIndex = 0;
    /**
     * Items 0–1 and 2–10 of the last list given to setData, kept as subList views for the report
     * methods. restMetas stays null when that list had two or fewer items.
     */
    private List<MetaInfo> firstMetas;
    private List<MetaInfo> restMetas;

    private LinearLayout topContainer;
    private LinearLayout bottomContainer;
    private FloorTitleBar titleBar;

    /**
     * JSON of the last list passed to setData. The next call compares against it to skip an
     * identical rebuild.
     */
    String lastDataSignature = "";

    public DiscoverySectionCourseSum11(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DiscoverySectionCourseSum11(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each card is (screen − 55dp)/2 wide. The left margins are 20dp for the first card and 15dp
     * for the second, so two cards take screen − 20dp and leave 20dp free at the right. Clicks
     * report the item's key and title.
     */
    private void addTopCards(List<MetaInfo> metaInfos) {
        for (int i = 0; i < metaInfos.size(); i++) {
            MetaInfo metaInfo = metaInfos.get(i);
            int width = (ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(55.0F)) / 2;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(i == 0 ? ScreenUtil2.dp2px(20.0F) : ScreenUtil2.dp2px(15.0F), 0, 0, 0);
            CourseCommonCardView cardView = new CourseCommonCardView(getContext());
            cardView.applyParams(CourseCardParams.HORIZONTAL_LAYOUT_COVER);
            cardView.bind(metaInfo);
            cardView.setOnDigClickListener(new OnDigClickListener() {
                @Override
                public void onDigClick() {
                    ModuleEventReporter.clickExploreItemDetail(metaInfo.getMetaKey(), metaInfo.getTitle());
                }
            });
            topContainer.addView(cardView, lp);
        }
    }

    /**
     * Number of columns is ceil(size/3), with a minimum of 1. Example: 7 items gives 7/3 = 2 with
     * remainder 1, so 3 columns covering [0,3), [3,6) and [6,7). Nothing is added when the list is
     * null, which is what setData passes for two or fewer items.
     */
    private void addCardRows(List<MetaInfo> metaInfos) {
        if (metaInfos == null) {
            return;
        }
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
            bottomContainer.addView(localRootView, lp);
        }
    }

    /**
     * Cards are stacked vertically with a DividerView between neighbours but none after the last.
     * Every card is screen − 55dp wide with a 20dp left margin. Only the last column (loop ==
     * columnSize − 1) gets a 40dp right margin, which leaves space after the final card.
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
     * Reports each of the up to two top items; restMetas is reported page by page in
     * reportPageMetas instead.
     */
    private void reportAllMetas() {
        if (firstMetas == null || firstMetas.isEmpty())
            return;
        for (MetaInfo metaInfo : firstMetas) {
            ModuleEventReporter.viewExploreItemWithType(metaInfo.getMetaKey(), metaInfo.getTitle(), metaInfo.getMetaType());
        }
    }

    private void reportPageMetas() {
        if (restMetas == null || restMetas.isEmpty())
            return;
        int from = pageIndex * 3;
        int to = Math.min(from + 3, restMetas.size());
        // The page that reaches the end of restMetas is reported too. Example: with 9 items, page 2
        // has to = 9 and covers the last three.
        if (from < restMetas.size() && to <= restMetas.size() && from < to) {
            for (MetaInfo metaInfo : restMetas.subList(from, to)) {
                ModuleEventReporter.viewExploreItemWithType(metaInfo.getMetaKey(), metaInfo.getTitle(), metaInfo.getMetaType());
            }
        }
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.layout_discovery_course_sum11, this);
        topContainer = findViewById(R.id.course11_2_container);
        bottomContainer = findViewById(R.id.course11_9_container);
        titleBar = findViewById(R.id.title_bar);
        // The cast requires course11_9_container to sit directly inside a DiscoveryScrollView in
        // the layout. The lambda passes each page from that scroll view to onPageChanged.
        DiscoveryScrollView discoveryScrollView = (DiscoveryScrollView) bottomContainer.getParent();
        if (discoveryScrollView != null) {
            discoveryScrollView.setScrollPageListener(page -> onPageChanged(page));
        }
    }

    /**
     * Stores the page and then reports it, so a page change sends view events for that page's
     * items only.
     */
    private void onPageChanged(int page) {
        pageIndex = page;
        reportPageMetas();
    }

    private void setPlaceholderVisible(boolean visible) {
        findViewById(R.id.course11_placeholder).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setData(List<MetaInfo> metaInfos) {
        // 数据与上次相同时跳过重建
        if (!TextUtils.isEmpty(lastDataSignature) && lastDataSignature.equals(GsonUtil.getGson().toJson(metaInfos))) {
            return;
        }
        // The signature is stored before the empty check, so a second identical empty list also
        // returns early.
        lastDataSignature = GsonUtil.getGson().toJson(metaInfos);
        if (metaInfos == null || metaInfos.isEmpty()) {
            setPlaceholderVisible(true);
            return;
        }
        // Both containers are cleared first; otherwise the new cards would be appended after the
        // previous ones.
        topContainer.removeAllViews();
        bottomContainer.removeAllViews();

        List<MetaInfo> firstList = null;
        List<MetaInfo> restList = null;
        // Example: 12 items gives firstList [0,2) and restList [2,11), so items from index 11 on
        // are never shown. With 2 items restList stays null and no bottom cards are built.
        firstList = metaInfos.subList(0, Math.min(2, metaInfos.size()));
        if (metaInfos.size() > 2) {
            restList = metaInfos.subList(2, Math.min(11, metaInfos.size()));
        }
        this.firstMetas = firstList;
        this.restMetas = restList;
        addTopCards(firstList);
        addCardRows(restList);
        setPlaceholderVisible(false);
    }

    public void setFloorsInfo(FloorsInfo floorsInfo) {
        this.floorsInfo = floorsInfo;
        titleBar.bindFloorsInfo(floorsInfo);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Reports only when the window turns visible and the cached tab index equals this floor's
        // cid. On each such change both the top items and the current page are reported again.
        if (floorsInfo != null && visibility == VISIBLE && DiscoveryCache.getInstance().getTabIndex() == floorsInfo.getCid()) {
            reportAllMetas();
            reportPageMetas();
        }
    }
}
