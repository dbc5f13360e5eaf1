/*
 * White vertical section that wraps one DiscoveryHScrollExerciseView from its layout and forwards
 * plan data to it. setData makes the exercise strip visible and then passes the list on, so the
 * strip is shown even for a null or empty list, for which nothing is added.
 */
package com.cydetec.zhidao.module.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.DailyExerciseClockInfo;

import java.util.ArrayList;
import java.util.List;

import compat.ColorCompat;

public class DiscoveryMyPlanSectionView extends LinearLayout {
    /**
     * Assigned from id dhs_course in initViews; if that view is not a
     * DiscoveryHScrollExerciseView, the assignment throws ClassCastException.
     */
    DiscoveryHScrollExerciseView exerciseView;
    private List<DiscoveryHScrollExerciseView> itemViewList = new ArrayList<>();

    public DiscoveryMyPlanSectionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
        initLayout(context);
    }
    private void initViews(Context context) {
        inflate(context, R.layout.layout_discovery_my_plan_view, this);

        exerciseView = findViewById(R.id.dhs_course);
    }
    private void initLayout(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ColorCompat.getColor(context, R.color.white));
    }
    /**
     * Changes only the inner strip's visibility; this section's own visibility is left as it is.
     */
    public void show() {
        exerciseView.setVisibility(VISIBLE);
    }
    public void setData(List<DailyExerciseClockInfo> dailyExerciseListInfos) {
        show();
        exerciseView.setData(dailyExerciseListInfos);
    }
}
