/*
 * Shows a floor of image cards stacked vertically in a layout container, each opening a link when
 * tapped. setGuides rebuilds the cards only when the serialized list changes, and shows a
 * placeholder for a null or empty list. A tap opens the login screen for a login-only card when
 * the user is logged out; otherwise it opens the link and reports the click. setFloors only binds
 * the title bar.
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

import app.ui.DebouncedClickListener;
import app.common2.LinkRouter;
import app.image.url.ImageUrlManager;
import app.share.LoginManager;
import app.tracking.ModuleEventReporter;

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

// 卡片模板（图片+跳转链接）
public class DiscoverySectionCardTemplate extends FrameLayout {

    private LinearLayout container;
    private FloorTitleBar titleBar;

    private FloorsInfo floorsInfo;

    public DiscoverySectionCardTemplate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.layout_discovery_card_template, this);
        container = findViewById(R.id.card_temp_container);
        titleBar = findViewById(R.id.title_bar);
    }

    private void setPlaceholderVisible(boolean visible) {
        findViewById(R.id.card_temp_placeholder).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The list is compared as Gson JSON against lastJson. Because lastJson starts empty, the first
     * call always builds, and an equal list returns without touching the views.
     */
    public void setGuides(List<GuideInfo> guides) {
        if (!TextUtils.isEmpty(lastJson) && lastJson.equals(GsonUtil.getGson().toJson(guides))) {
            return;
        }
        lastJson = GsonUtil.getGson().toJson(guides);
        if (guides == null || guides.isEmpty()) {
            setPlaceholderVisible(true);
            return;
        }
        container.removeAllViews();
        for (int i = 0; i < guides.size(); i++) {
            GuideInfo guide = guides.get(i);
            guide.setPosition(i);
            View itemView = createItemView(guide);
            // Each card is 40dp narrower than the screen and a fixed 80dp tall. For example, if
            // 40dp is 120 px on a 1080 px screen, the card is 960 × 240 px at that density.
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(
                    DeviceUtil.getScreenWidth(getContext()) - ScreenUtil2.dp2px(40.0F), ScreenUtil2.dp2px(80.0F));
            int bottomMargin = ScreenUtil2.dp2px(10.0F);
            // The cards are 10dp apart, with no gap below the last one.
            if (i == guides.size() - 1) {
                bottomMargin = ScreenUtil2.dp2px(0.0F);
            }
            itemLp.setMargins(0, 0, 0, bottomMargin);
            container.addView(itemView, itemLp);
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

    public DiscoverySectionCardTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private View createItemView(GuideInfo guide) {
        View itemView = View.inflate(getContext(), R.layout.layout_discovery_card_template_item, null);
        ImageView cover = itemView.findViewById(R.id.card_temp_item_cover);
        // The cover comes from the second image URL, not the first. An empty value becomes ""
        // before the MIDDLE thumbnail URL is built.
        String imgUrl = TextUtils.isEmpty(guide.getImgUrl2()) ? "" : guide.getImgUrl2();
        imgUrl = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, imgUrl);
        ImageLoader2.loadImage(getContext(), imgUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, cover);

        itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                // The click is reported only on the branch that opens the link, not when the login
                // screen is shown instead.
                if (guide.getHasNeedLogin() == 1 && LoginManager.getInstance().isNotLoggedIn()) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    LinkRouter.getInstance().openLinkWithType(getContext(), guide.getLinkType(), guide.getLinkUrl());
                    ModuleEventReporter.clickExploreItemDetail(guide.getId(), guide.getText1());
                }
            }
        });

        return itemView;
    }

}
