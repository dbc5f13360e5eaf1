/*
 * Shows a vertical list of audio courses in a layout container, each row with a cover, a bold
 * title and subtitle, and a formatted duration. Rows are separated by dividers, none after the
 * last. setMetaList rebuilds the rows only when the serialized list changes, and shows a
 * placeholder for a null or empty list. Tapping a row's info block opens the study page for free
 * or bought courses and the detail page otherwise, then reports the click. Each time the window
 * becomes visible while this floor's cid matches the cached tab index, every item in the stored
 * list is reported as viewed.
 */
package com.cydetec.zhidao.module.discovery.view.v3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.DebouncedClickListener;
import app.common2.DiscoveryCache;
import app.image.url.ImageUrlManager;
import app.tracking.ModuleEventReporter;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.module.discovery.view.card.DividerView;
import com.cydetec.zhidao.module.discovery.view.widget.FloorTitleBar;

import java.util.List;

import app.image2.ImageLoader2;

public class DiscoverySectionAudioQuick extends FrameLayout {

    private LinearLayout container;
    private FloorTitleBar titleBar;

    private FloorsInfo floorsInfo;
    private List<MetaInfo> metaList;

    public DiscoverySectionAudioQuick(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.layout_discovery_audio_quick, this);
        container = findViewById(R.id.audio_quick_container);
        titleBar = findViewById(R.id.title_bar);
    }

    private void setPlaceholderVisible(boolean visible) {
        findViewById(R.id.audio_quick_placeholder).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Sends one view event per stored item, in list order. It does nothing before a non-empty list
     * has been set.
     */
    private void reportExposure() {
        if (metaList != null && !metaList.isEmpty()) {
            for (MetaInfo metaInfo : metaList) {
                ModuleEventReporter.viewExploreItemWithType(metaInfo.getMetaKey(), metaInfo.getTitle(), metaInfo.getMetaType());
            }
        }
    }

    /**
     * Splits the seconds into two-digit day, hour, minute and second parts and drops leading zero
     * units down to minutes. For example, 65 gives "01:05", 3725 gives "01:02:05", and 90061 gives
     * "01天 01:01:01". Zero or negative input gives "", so no duration text appears.
     */
    private String formatDuration(int durationInSeconds) {
        if (durationInSeconds <= 0) {
            return "";
        }
        int days = durationInSeconds / (60 * 60 * 24);
        int hours = (durationInSeconds - days * (60 * 60 * 24)) / (60 * 60);
        int minutes = (durationInSeconds - days * (60 * 60 * 24) - hours * (60 * 60)) / 60;
        int seconds = durationInSeconds - days * (60 * 60 * 24) - hours * (60 * 60) - minutes * 60;
        String s_d = String.format("%02d", days);
        String s_h = String.format("%02d", hours);
        String s_m = String.format("%02d", minutes);
        String s_s = String.format("%02d", seconds);
        if (days != 0) {
            return s_d + "天 " + s_h + ":" + s_m + ":" + s_s;
        } else if (hours != 0) {
            return s_h + ":" + s_m + ":" + s_s;
        }
        return s_m + ":" + s_s;
    }

    /**
     * A zero price gives "0.0" whatever the flag. A non-zero price is Java's double text, with the
     * 职贝 suffix appended when tagZhidao is true, e.g. 9.9 becomes "9.9职贝".
     */
    private String formatPrice(double price, boolean tagZhidao) {
        if (price == 0) {
            return "0.0";
        }
        if (tagZhidao) {
            return price + "职贝";
        }
        return "" + price;
    }

    /**
     * The list is compared as Gson JSON against lastJson. Because lastJson starts empty, the first
     * call always builds. An equal list, including a repeated null, returns early.
     */
    public void setMetaList(List<MetaInfo> metaList) {
        if (!TextUtils.isEmpty(lastJson) && lastJson.equals(GsonUtil.getGson().toJson(metaList))) {
            return;
        }
        lastJson = GsonUtil.getGson().toJson(metaList);
        if (metaList == null || metaList.isEmpty()) {
            setPlaceholderVisible(true);
            return;
        }
        // The list is stored for reportExposure only once it is known to be non-empty.
        this.metaList = metaList;
        container.removeAllViews();
        for (int i = 0; i < metaList.size(); i++) {
            MetaInfo meta = metaList.get(i);
            View itemView = View.inflate(getContext(), R.layout.layout_discovery_audio_quick_item, null);
            itemView.findViewById(R.id.daci_info_block).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onValidClick(View view) {
                    // The normal price counts as free when formatPrice returns "0.0", which
                    // happens only for a price of 0. Free or already-bought courses go straight to
                    // the study page with the buy-state check turned off.
                    if (formatPrice(meta.getNormalPrice(), false).equals("0.0") || meta.isBuyOrNot()) {
                        Router.create("zdapp://zhidao/audioCourse/study")
                                .with("courseId", meta.getMetaKey())
                                .with("check_course_buy_state", false)
                                .navigate(getContext());
                    }else {
                        Router.create("zdapp://zhidao/audioCourse/detail")
                                .with("courseId", meta.getMetaKey())
                                .navigate(getContext());
                    }
                    // The click is reported after navigation, whichever page was opened.
                    ModuleEventReporter.clickExploreItemDetail(meta.getId(), meta.getTitle());
                }
            });
            ImageView cover = itemView.findViewById(R.id.daci_image);
            String imgUrl = TextUtils.isEmpty(meta.getImgUrl()) ? "" : meta.getImgUrl();
            // An empty image URL becomes "" before the DEFAULT_SIZE URL is built, and the
            // placeholder drawable is used while loading and on error.
            imgUrl = ImageUrlManager.getInstance().toSizedUrl(ImagePathType.DEFAULT_SIZE, imgUrl);
            ImageLoader2.loadImage(getContext(), imgUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, cover);
            TextView title = itemView.findViewById(R.id.daci_title);
            title.getPaint().setFakeBoldText(true);
            title.setText(TextUtils.isEmpty(meta.getTitle()) ? "" : meta.getTitle());
            TextView recommend = itemView.findViewById(R.id.daci_recommend);
            recommend.getPaint().setFakeBoldText(true);
            recommend.setText(TextUtils.isEmpty(meta.getSubTitle()) ? "" : meta.getSubTitle());
            TextView duration = itemView.findViewById(R.id.daci_duration);
            duration.setText(formatDuration(meta.getDuration()));
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLp.setMargins(ScreenUtil2.dp2px(20.0F), 0, ScreenUtil2.dp2px(20.0F), 0);
            container.addView(itemView, itemLp);
            // A divider is added only between rows, so n rows get n − 1 dividers.
            if (i < metaList.size() - 1) {
                container.addView(new DividerView(getContext()));
            }
        }
        setPlaceholderVisible(false);
    }

    /**
     * Holds the JSON of the last list passed to setMetaList; an empty string means nothing has
     * been set yet.
     */
    String lastJson = "";

    public void setFloors(FloorsInfo floorsInfo) {
        this.floorsInfo = floorsInfo;
        titleBar.bindFloorsInfo(floorsInfo);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Exposure is reported only when floor data is set, the window is VISIBLE, and the cached
        // tab index equals this floor's cid. So it can fire again on each return to visibility.
        if (floorsInfo != null && visibility == VISIBLE &&
                DiscoveryCache.getInstance().getTabIndex() == floorsInfo.getCid()) {
            reportExposure();
        }
    }

    public DiscoverySectionAudioQuick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
