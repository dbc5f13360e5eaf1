/*
 * Builds a discovery-page course floor that stacks every item from setData as vertical cards.
 * setData keeps a JSON signature of the list and returns early when the same list arrives again;
 * otherwise it replaces all cards. There is no scroll listener here. When the window turns visible
 * on the floor's own tab, every item is reported as viewed.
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
import com.cydetec.zhidao.module.discovery.view.card.CourseCardParams;
import com.cydetec.zhidao.module.discovery.view.card.CourseCommonCardView;
import com.cydetec.zhidao.module.discovery.view.card.DividerView;
import com.cydetec.zhidao.module.discovery.view.widget.FloorTitleBar;

import java.util.List;

import mb.OnDigClickListener;

/**
 * 发现页课程楼层：课程纵向排列
 */
public class DiscoverySectionCourseVertical extends FrameLayout {
    private FloorsInfo floorsInfo;
    private List<MetaInfo> metas;

    private LinearLayout container;
    private FloorTitleBar titleBar;

    /**
     * JSON of the last list passed to setData, compared on the next call to skip an identical
     * rebuild.
     */
    String lastDataSignature = "";

    public DiscoverySectionCourseVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DiscoverySectionCourseVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each card is screen − 40dp wide with a 20dp left margin. The last column gets a 20dp right
     * margin and every other column 8dp, so a single column fills the screen between two 20dp
     * margins. The click listener captures the key and title up front.
     */
    private View buildColumn(List<MetaInfo> sublist, int loop, int columnSize) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int width = ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(40.0F);
        for (int i = 0; i < sublist.size(); i++) {
            final int metaKey = sublist.get(i).getMetaKey();
            final String title = sublist.get(i).getTitle();
            CourseCommonCardView cardView = new CourseCommonCardView(getContext());
            cardView.applyParams(CourseCardParams.VERTICAL_COVER);
            cardView.bind(sublist.get(i));
            cardView.setOnDigClickListener(new OnDigClickListener() {
                @Override
                public void onDigClick() {
                    ModuleEventReporter.clickExploreItemDetail(metaKey, title);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(ScreenUtil2.dp2px(20.0F), 0, loop == columnSize - 1 ? ScreenUtil2.dp2px(20.0F) : ScreenUtil2.dp2px(8.0F), 0);
            linearLayout.addView(cardView, lp);
            if (i < sublist.size() - 1) {
                linearLayout.addView(new DividerView(getContext()));
            }
        }
        return linearLayout;
    }

    /**
     * Reports every stored item each time it runs, not a single page.
     */
    private void reportMetas() {
        if (metas == null || metas.isEmpty())
            return;
        for (MetaInfo metaInfo : metas) {
            ModuleEventReporter.viewExploreItemWithType(metaInfo.getMetaKey(), metaInfo.getTitle(), metaInfo.getMetaType());
        }
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.layout_discovery_course_vertical, this);
        container = findViewById(R.id.vertical_container);
        titleBar = findViewById(R.id.title_bar);
    }

    private void setPlaceholderVisible(boolean visible) {
        findViewById(R.id.vertical_placeholder).setVisibility(visible ? VISIBLE : GONE);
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

        // Splitting at 1000 keeps lists of up to 1000 items in one column. Example: 1500 items
        // gives 1500/1000 = 1 with remainder 500, so 2 columns covering [0,1000) and [1000,1500).
        int courseSize = metaInfos.size();
        int colunms = 1;
        if (courseSize > 1000) {
            colunms = courseSize / 1000;
            if (courseSize % 1000 != 0) {
                colunms++;
            }
        }

        for (int i = 0; i < colunms; i++) {
            View localRootView = buildColumn(metaInfos.subList(i * 1000, Math.min(1000 * (i + 1), courseSize)), i, colunms);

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
        // Reports only when the window turns visible and the cached tab index equals this floor's
        // cid.
        if (floorsInfo != null && visibility == VISIBLE && DiscoveryCache.getInstance().getTabIndex() == floorsInfo.getCid()) {
            reportMetas();
        }
    }
}
