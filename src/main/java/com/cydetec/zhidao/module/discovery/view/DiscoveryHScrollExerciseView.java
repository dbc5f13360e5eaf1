/*
 * Horizontal strip of daily-exercise plan cards. setData ignores a null or empty list; otherwise
 * addPlanItems clears the inner container and adds one DailyExerciseMyPlanItemView per entry,
 * sizing each card from minSide, which initLayout sets to the shorter screen side. The cards sit
 * in the inflated DiscoveryScrollView, which snaps between them as pages.
 */
package com.cydetec.zhidao.module.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.examination.DailyExerciseClockInfo;
import com.cydetec.zhidao.module.examination.view.DailyExerciseMyPlanItemView;

import java.util.List;

import compat.ColorCompat;

public class DiscoveryHScrollExerciseView extends LinearLayout{
    private int minSide;
    private int screenSide;
    /**
     * Row inside the scroll view that receives the cards; it is found in initViews, which the
     * constructor runs before anything can call setData.
     */
    LinearLayout container;

    public DiscoveryHScrollExerciseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
        initLayout(context);
    }
    private void initViews(Context context) {
        inflate(context, R.layout.layout_discovery_hscroll_exercise_view, this);
        DiscoveryScrollView scrollView = findViewById(R.id.hsv_content);
        container = findViewById(R.id.lin_container);
    }

    private void initLayout(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ColorCompat.getColor(context, R.color.white));
        minSide = ScreenUtil2.getScreenWidth();
        screenSide = ScreenUtil2.getScreenHeight();
        minSide = minSide < screenSide ? minSide : screenSide;
    }
    public void setData(List<DailyExerciseClockInfo> dailyExerciseListInfos) {
        // Returns without clearing, so an empty list leaves any cards already shown in place.
        if (dailyExerciseListInfos == null || dailyExerciseListInfos.size() == 0) {
            return;
        }
        addPlanItems(dailyExerciseListInfos);
    }


    private void addPlanItems(List<DailyExerciseClockInfo> dailyExerciseListInfos) {
        // Clearing first makes each call replace the cards rather than append to them.
        container.removeAllViews();

        // Card width is minSide minus 20dp twice and another 30dp; if dp2px scales by a density of
        // 3, a minSide of 1080 gives 1080 - 120 - 90 = 870 px.
        int parentWidth = minSide - ScreenUtil2.dp2px(20.0F)*2 - ScreenUtil2.dp2px(30.0F);
        int size = dailyExerciseListInfos.size();
        for (int i = 0; i < size; i++) {
            DailyExerciseMyPlanItemView view = new DailyExerciseMyPlanItemView(getContext());
            view.bindClockInfo(dailyExerciseListInfos.get(i));
            CardView cardParent = view.findViewById(R.id.card_parent);
            // The cast requires card_parent's parent in the item layout to be a RelativeLayout;
            // editing the params in place takes effect because the view is measured only after
            // addView.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardParent.getLayoutParams();
            params.width = parentWidth;

            if (i == 0) {
                params.leftMargin = ScreenUtil2.dp2px(20.0F);
            } else {
                params.leftMargin = ScreenUtil2.dp2px(20.0F);
            }
            // Only the last card gets an extra 50dp right margin, which leaves trailing space
            // after the final card.
            if (i == size - 1) {
                params.rightMargin = ScreenUtil2.dp2px(50.0F);
            }
            container.addView(view);

        }
    }

}
