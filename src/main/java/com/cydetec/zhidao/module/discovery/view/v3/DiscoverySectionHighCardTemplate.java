/*
 * Builds a discovery-page floor of tall image cards, one per GuideInfo, stacked in a container.
 * setData skips rebuilding when the list's JSON signature matches the last one. Otherwise it
 * writes each item's position and adds a 147dp-high card for it. Tapping a card opens the login
 * screen when the item needs login and the user is not logged in; in every other case it opens the
 * item's link and reports the click. This floor sends no view reports.
 */
package com.cydetec.zhidao.module.discovery.view.v3;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.common2.LinkRouter;
import app.image.url.ImageUrlManager;
import app.share.LoginManager;
import app.tracking.ModuleEventReporter;
import app.ui.DebouncedClickListener;

import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.bean.discovery.GuideInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.discovery.view.widget.FloorTitleBar;

import java.util.List;

import app.image2.ImageLoader2;

/**
 * 发现页高卡片模板楼层
 */
public class DiscoverySectionHighCardTemplate extends FrameLayout {
    /**
     * Here it is only handed to the title bar; nothing else reads it.
     */
    private FloorsInfo floorsInfo;

    private LinearLayout container;
    private FloorTitleBar titleBar;

    String lastDataSignature = "";

    public DiscoverySectionHighCardTemplate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverySectionHighCardTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflated without a parent, so setData supplies the layout params when it adds the view.
     */
    private View buildItemView(GuideInfo info) {
        View rootView = FrameLayout.inflate(getContext(), R.layout.layout_discovery_highcard_template_item, null);
        ImageView cover = rootView.findViewById(R.id.highcard_temp_item_cover);
        // TextUtils.isEmpty also returns true for null, so toThumbnailUrl never receives null
        // here.
        final String oriUrl = TextUtils.isEmpty(info.getImgUrl2()) ? "" : info.getImgUrl2();
        String imgUrl = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, oriUrl);
        ImageLoader2.load(getContext(), imgUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, cover);
        rootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Login is checked only for items with getHasNeedLogin() == 1. When login is
                // needed, the login screen opens and neither the link nor the click report
                // happens.
                if (info.getHasNeedLogin() == 1) {
                    if (LoginManager.getInstance().needsLogin()) {
                        getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                        return;
                    }
                }
                LinkRouter.getInstance().openLinkWithType(getContext(), info.getLinkType(), info.getLinkUrl());
                ModuleEventReporter.clickExploreItemDetail(info.getId(), info.getText1());
            }
        });
        return rootView;

    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.layout_discovery_highcard_template, this);
        container = findViewById(R.id.highcard_temp_container);
        titleBar = findViewById(R.id.title_bar);
    }

    private void setPlaceholderVisible(boolean visible) {
        findViewById(R.id.highcard_temp_placeholder).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setData(List<GuideInfo> metaInfos) {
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
        container.removeAllViews();

        for (int i = 0; i < metaInfos.size(); i++) {
            GuideInfo info = metaInfos.get(i);
            // Writes the list index into the caller's item objects, so positions follow the order
            // of the latest list.
            info.setPosition(i);
            View rooView = buildItemView(info);
            // Each card is screen − 40dp wide and 147dp high. There is a 15dp gap below each card
            // except the last, which gets 0.
            int width = DeviceUtil.getScreenWidth(getContext()) - ScreenUtil2.dp2px(40.0F);
            int height = ScreenUtil2.dp2px(147.0F);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            int bottom = ScreenUtil2.dp2px(15.0F);
            if (i == metaInfos.size() - 1) {
                bottom = ScreenUtil2.dp2px(0.0F);
            }
            lp.setMargins(0, 0, 0, bottom);
            container.addView(rooView, lp);
        }
        setPlaceholderVisible(false);

    }

    public void setFloorsInfo(FloorsInfo floorsInfo) {
        this.floorsInfo = floorsInfo;
        titleBar.bindFloorsInfo(floorsInfo);
    }

}
