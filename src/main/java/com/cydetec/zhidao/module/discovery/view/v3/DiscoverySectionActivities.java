/*
 * Shows a floor of activity banners inflated from a layout, each with a cover image and an
 * optional title. setGuides rebuilds the items only when the serialized list differs from the last
 * one, and shows a placeholder for a null or empty list. Each item sits in its own FrameLayout
 * wrapper so it can carry fixed width and margins. Clicking an item opens the login screen if the
 * item needs login and the user is not logged in; otherwise it opens the item's link. setFloors
 * only binds the title bar.
 */
package com.cydetec.zhidao.module.discovery.view.v3;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.DebouncedClickListener;
import app.common2.LinkRouter;
import app.image.url.ImageUrlManager;
import app.share.LoginManager;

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

public class DiscoverySectionActivities extends FrameLayout {

    private LinearLayout container;
    private FloorTitleBar titleBar;

    private FloorsInfo floorsInfo;

    public DiscoverySectionActivities(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.layout_discovery_activities_v3, this);
        container = findViewById(R.id.activity_container);
        titleBar = findViewById(R.id.title_bar);
    }

    private void setPlaceholderVisible(boolean visible) {
        findViewById(R.id.activity_placeholder).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The list is compared as Gson JSON against lastJson. Because lastJson starts empty, the first
     * call always builds. A later call with an equal list, including a repeated null, which Gson
     * writes as "null", returns without touching the views.
     */
    public void setGuides(List<GuideInfo> guides) {
        if (!TextUtils.isEmpty(lastJson) && lastJson.equals(GsonUtil.getGson().toJson(guides))) {
            return;
        }
        lastJson = GsonUtil.getGson().toJson(guides);
        // lastJson is stored before this check, so an empty list is also remembered and a repeat
        // of it returns early at the top.
        if (guides == null || guides.isEmpty()) {
            setPlaceholderVisible(true);
            return;
        }
        container.removeAllViews();
        int totalWidth = ScreenUtil2.getScreenWidth();
        int itemWidth;
        boolean enableMargin;
        // A single banner fills the width between the two 20dp margins. With two or more, each
        // banner is a further 24dp narrower, so part of the next one stays in view. For example,
        // with 20dp at 60 px and 24dp at 72 px on a 1080 px screen, one banner is 960 px and
        // several are 888 px each.
        if (guides.size() == 1) {
            itemWidth = totalWidth - ScreenUtil2.dp2px(20.0F) * 2;
            enableMargin = false;
        } else {
            itemWidth = totalWidth - ScreenUtil2.dp2px(20.0F) * 2 - ScreenUtil2.dp2px(24.0F);
            enableMargin = true;
        }
        for (int i = 0; i < guides.size(); i++) {
            GuideInfo guide = guides.get(i);
            // Each guide's position is set to its index in this list before its view is built.
            guide.setPosition(i);
            View itemView = createItemView(guide);
            // margin
            int leftMargin = 0;
            int rightMargin = 0;
            // With several banners, each gets a 20dp left gap and only the last also gets a 20dp
            // right gap, so the row ends with the same inset it starts with.
            if (enableMargin) {
                leftMargin = ScreenUtil2.dp2px(20.0F);
                rightMargin = i == guides.size() - 1 ? ScreenUtil2.dp2px(20.0F) : 0;
            } else {
                leftMargin = ScreenUtil2.dp2px(20.0F);
                rightMargin = ScreenUtil2.dp2px(20.0F);
            }
            LayoutParams itemLp = new LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLp.setMargins(leftMargin, 0, rightMargin, 0);
            // The wrapper FrameLayout holds the fixed width and margins, while the container gets
            // a wrap-content child.
            FrameLayout layout = new FrameLayout(getContext());
            layout.addView(itemView, itemLp);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(layout, lp);
        }
        setPlaceholderVisible(false);
    }

    /**
     * Holds the JSON of the last list passed to setGuides; an empty string means nothing has been
     * set yet.
     */
    String lastJson = "";

    public void setFloors(FloorsInfo floorsInfo) {
        this.floorsInfo = floorsInfo;
        titleBar.bindFloorsInfo(floorsInfo);
    }

    public DiscoverySectionActivities(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private View createItemView(GuideInfo guide) {
        View itemView = View.inflate(getContext(), R.layout.layout_discovery_activities_item_v3, null);
        ImageView cover = itemView.findViewById(R.id.activity_item_cover);
        // An empty image URL becomes "" before the MIDDLE thumbnail URL is built, and the
        // placeholder drawable is used while loading and on error.
        String imgUrl = TextUtils.isEmpty(guide.getImgUrl()) ? "" : guide.getImgUrl();
        imgUrl = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, imgUrl);
        ImageLoader2.loadImage(getContext(), imgUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, cover);

        TextView title = itemView.findViewById(R.id.activity_item_title);
        // The title is hidden when the item's first text is empty, and its text is set to "" in
        // that case.
        title.setVisibility(TextUtils.isEmpty(guide.getText1()) ? GONE : VISIBLE);
        title.setText(TextUtils.isEmpty(guide.getText1()) ? "" : guide.getText1());
        itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                // Only a login flag of exactly 1 together with a logged-out user leads to the
                // login screen; in that case the link is not opened.
                if (guide.getHasNeedLogin() == 1 && LoginManager.getInstance().isNotLoggedIn()) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    LinkRouter.getInstance().openLinkWithType(getContext(), guide.getLinkType(), guide.getLinkUrl());
                }
            }
        });

        return itemView;
    }

}
