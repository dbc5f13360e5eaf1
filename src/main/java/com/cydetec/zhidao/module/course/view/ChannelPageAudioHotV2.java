/*
 * Lays out course columns as cards in a horizontal row. Each card is sized so that two cards plus
 * part of a third fit across the screen. bindColumns replaces the row's children with one wrapped
 * card per column, with different margins for the first, middle and last cards. A click on a card
 * records an analytics event with that column's id and title. A null or empty list leaves the
 * current cards as they are.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.module.discovery.view.card.CourseCardParams;
import com.cydetec.zhidao.module.discovery.view.card.CourseCommonCardView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dig.tracking.AnalyticsTracker;
import mb.OnDigClickListener;

public class ChannelPageAudioHotV2 extends FrameLayout {

    private LinearLayout columnContainer;

    public ChannelPageAudioHotV2(Context context) {
        this(context, null);
    }

    public ChannelPageAudioHotV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelPageAudioHotV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_channel_page_audio_hot_v2, this);
        columnContainer = findViewById(R.id.audio_column_container);
    }

    public void bindColumns(List<MetaInfo> columns) {
        // Only a non-empty list clears the row, so binding null or an empty list keeps the cards
        // from the previous call on screen.
        if(columns!=null && !columns.isEmpty()) {
            columnContainer.removeAllViews();

            // 头尾左右间隔：20dp
            // 中间间隔：10dp
            // 一屏完整展示两个，在第二个图右面露出15dp
            int screenWidth = ScreenUtil2.getScreenWidth();
            int middleMargin = ScreenUtil2.dp2px(10.0F);
            int headTailMargin = ScreenUtil2.dp2px(20.0F);
            // Card width is (screen minus 20dp minus two 10dp gaps minus 15dp) / 2, using integer
            // division. For example, on a 1080 px screen at density 3: (1080 - 60 - 60 - 45) / 2 =
            // 915 / 2 = 457 px.
            int cardWidth = (screenWidth-headTailMargin-2*middleMargin-ScreenUtil2.dp2px(15.0F))/2;

            for(int i=0; i<columns.size(); i++) {
                MetaInfo column = columns.get(i);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, LayoutParams.WRAP_CONTENT);
                // The i==0 branch is checked first, so a single column gets only the 20dp left
                // margin and no trailing margin.
                if(i==0) {
                    // 是第一条
                    params.setMargins(headTailMargin, 0, 0, 0);
                } else if(i==columns.size()-1) {
                    // 是最后一条
                    params.setMargins(middleMargin, 0, headTailMargin, 0);
                } else {
                    // Middle cards get only a leading 10dp gap; the trailing 20dp comes from the
                    // last card.
                    params.setMargins(middleMargin, 0, 0, 0);
                }

                // Each card sits in its own FrameLayout that wraps it, so the margins above are
                // applied inside the wrapper and the row only sees the wrapper's total size.
                FrameLayout container = new FrameLayout(getContext());
                CourseCommonCardView cardView = new CourseCommonCardView(getContext());
                cardView.applyParams(CourseCardParams.HORIZONTAL_LAYOUT_COVER);
                cardView.bind(column);
                // The listener captures this iteration's column, so each card reports its own id
                // and title.
                cardView.setOnDigClickListener(new OnDigClickListener() {
                    @Override
                    public void onDigClick() {
                        Map<String, Object> args = new HashMap<>();
                        args.put("zd_id", column.getId());
                        args.put("zd_name", column.getTitle());
                        AnalyticsTracker.getInstance().trackEvent("20227","AppClick", args);
                    }
                });
                container.addView(cardView, params);

                // Wrappers are added at WRAP_CONTENT size in list order, so the row's total width
                // is the card widths plus all margins.
                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                columnContainer.addView(container, containerParams);
            }
        }
    }

}
