/*
 * Shows a discovery floor of mentor-column course cards beneath a floor title bar, and reports
 * exposure events for those cards. setFloorsInfo binds the title bar and keeps the floor so that
 * exposure reporting can check which tab the floor belongs to. setMetaList rebuilds the card list
 * from a list of items. When the window becomes visible and the cached tab index equals the
 * floor's cid, each bound item is reported as viewed, so no exposure event fires until
 * setFloorsInfo has been called.
 */
package com.cydetec.zhidao.module.discovery.view.v3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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

import app.common2.DiscoveryCache;
import mb.OnDigClickListener;
import app.tracking.ModuleEventReporter;

/**
 * 导师专栏
 */
public class DiscoverySectionMasterColumn extends FrameLayout {
    private LinearLayout container;
    private FloorTitleBar titleBar;
    private FloorsInfo floorsInfo;
    private List<MetaInfo> metaList;
    /**
     * Gson JSON of the last list passed to setMetaList, so a later call with equal content can
     * skip the rebuild.
     */
    String lastListJson = "";

    public DiscoverySectionMasterColumn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverySectionMasterColumn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Sends one view event per bound item, with its key, title and type, and does nothing before a
     * non-empty list has been bound.
     */
    private void reportMetaExposure() {
        if (metaList != null && !metaList.isEmpty()) {
            for (MetaInfo meta : metaList) {
                ModuleEventReporter.viewExploreItemWithType(meta.getMetaKey(),
                        meta.getTitle(),
                        meta.getMetaType());
            }
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_discovery_master_column, this);
        container = findViewById(R.id.master_column_container);
        titleBar = findViewById(R.id.title_bar);
    }

    private void setPlaceholderVisible(boolean visible) {
        findViewById(R.id.master_column_placeholder).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMetaList(List<MetaInfo> metaList) {
        // Content is compared, not identity, so a new list with equal fields is skipped. The first
        // call always proceeds because the snapshot starts empty. The snapshot is updated before
        // the empty check, so a repeated empty list also returns here.
        if (!TextUtils.isEmpty(lastListJson) && lastListJson.equals(GsonUtil.getGson().toJson(metaList))) {
            return;
        } else {
            lastListJson = GsonUtil.getGson().toJson(metaList);
        }
        if (metaList == null || metaList.isEmpty()) {
            setPlaceholderVisible(true);
            return;
        }
        this.metaList = metaList;
        // Cards from the earlier list are removed first so that repeated rebuilds do not stack
        // them.
        container.removeAllViews();
        for (int i = 0; i < metaList.size(); i++) {
            // Final so that each card's click listener below reports the item of its own card.
            final MetaInfo meta = metaList.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenUtil2.dp2px(20), 0, ScreenUtil2.dp2px(20), 0);
            CourseCommonCardView itemView = new CourseCommonCardView(getContext());
            itemView.applyParams(CourseCardParams.MASTER_COVER);
            itemView.bind(meta);
            itemView.setOnDigClickListener(new OnDigClickListener() {
                @Override
                public void onDigClick() {
                    ModuleEventReporter.clickExploreItemDetail(meta.getMetaKey(), meta.getTitle());
                }
            });
            container.addView(itemView, params);
            // Dividers go only between cards: three items give card, divider, card, divider, card.
            if (i < metaList.size() - 1) {
                container.addView(new DividerView(getContext()));
            }
        }
        setPlaceholderVisible(false);
    }

    public void setFloorsInfo(FloorsInfo floorsInfo) {
        this.floorsInfo = floorsInfo;
        titleBar.bindFloorsInfo(floorsInfo);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Exposure is tied to window visibility, so it fires again each time the window comes back
        // into view on this tab.
        super.onWindowVisibilityChanged(visibility);
        //判断floorinfo 是否当前tab
        if (floorsInfo != null && visibility == View.VISIBLE
                && DiscoveryCache.getInstance().getTabIndex() == floorsInfo.getCid()) {
            reportMetaExposure();
        }
    }
}
