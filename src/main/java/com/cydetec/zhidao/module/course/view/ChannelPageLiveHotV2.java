/*
 * Lays out live course booth cards in the inflated column container, one card per booth, each
 * wrapped in its own FrameLayout. Card width depends on how many booths there are. Tapping a card
 * sends an analytics event with that booth's id and title. Each setBooths call replaces all cards
 * unless the list is null or empty.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.dig.tracking.AnalyticsTracker;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.module.discovery.view.card.LiveCourseCommonCardView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mb.OnDigClickListener;

public class ChannelPageLiveHotV2 extends FrameLayout {

    private LinearLayout columnContainer;

    public ChannelPageLiveHotV2(Context context) {
        this(context, null);
    }

    public ChannelPageLiveHotV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelPageLiveHotV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_channel_page_live_hot_v2, this);
        columnContainer = findViewById(R.id.live_column_container);
    }

    public void setBooths(List<LiveCourseBoothInfo> booths) {

        // Null or empty input returns before removeAllViews, so the cards already shown remain.
        if (booths == null || booths.isEmpty()) {
            return;
        }

        columnContainer.removeAllViews();

        int screenWidth = ScreenUtil2.getScreenWidth();
        boolean hasMultiCard;

        int unitContainerWidth;
        // A single card spans the screen less 20dp on each side, and with several booths each card
        // is 33dp narrower still. At density 3 on a 1080 px screen, that is 1080 - 120 = 960 px
        // for one card or 960 - 99 = 861 px for each of several.
        if (booths.size() == 1) {
            hasMultiCard = false;
            unitContainerWidth = screenWidth - ScreenUtil2.dp2px(20) * 2;
        } else {
            hasMultiCard = true;
            unitContainerWidth = screenWidth - ScreenUtil2.dp2px(20) * 2 - ScreenUtil2.dp2px(33);
        }

        for (int i = 0; i < booths.size(); i++) {

            LiveCourseBoothInfo booth = booths.get(i);

            int startMargin;
            int endMargin;
            // With several cards, each gets a 20dp start margin and only the last gets a 20dp end
            // margin, so neighbours sit 20dp apart; a single card gets 20dp on both sides.
            if (hasMultiCard) {
                startMargin = ScreenUtil2.dp2px(20);
                endMargin = (i == booths.size() - 1) ? ScreenUtil2.dp2px(20) : 0;
            } else {
                startMargin = ScreenUtil2.dp2px(20);
                endMargin = ScreenUtil2.dp2px(20);
            }

            // The width and margins apply to the card inside its wrapper; the wrapper itself wraps
            // content in the column.
            FrameLayout.LayoutParams unitContainerParams = new FrameLayout.LayoutParams(unitContainerWidth, LayoutParams.WRAP_CONTENT);
            unitContainerParams.setMargins(startMargin, 0, endMargin, 0);

            FrameLayout unitContainer = new FrameLayout(getContext());

            LiveCourseCommonCardView cardView = new LiveCourseCommonCardView(getContext());
            cardView.bindData(booth);
            cardView.setOnDigClickListener(new OnDigClickListener() {
                @Override
                public void onDigClick() {
                    Map<String, Object> params = new HashMap<>();
                    // Each listener captures its own booth, so it reports the booth its card was
                    // built from.
                    params.put("zd_id", booth.getId());
                    params.put("zd_name", booth.getTitle());
                    AnalyticsTracker.getInstance().trackEvent("20257", "AppClick", params);
                }
            });

            unitContainer.addView(cardView, unitContainerParams);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            columnContainer.addView(unitContainer, lp);
        }
    }
}
