/*
 * Shows a grid of recommended study items with a "view all" link. The constructor inflates the
 * layout and attaches a StudyRecommendAdapter to the grid. setData stores the list, and
 * refreshAdapter pushes it into the adapter. Tapping "all" opens StudyTaskActivity with type 1 and
 * then sends a click analytics event tagged "为你推荐".
 */
package com.cydetec.zhidao.module.study.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import app.ui.DebouncedClickListener;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.StudyRecommendInfo;
import com.cydetec.zhidao.module.study.activity.StudyTaskActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dig.tracking.AnalyticsTracker;

import study.adapter.StudyRecommendAdapter;

/**
 * Module 为你推荐
 */
public class StudyModuleRecommend extends LinearLayout {
    /**
     * Kept so refreshAdapter can push the same list again later without a new setData.
     */
    private List<StudyRecommendInfo> recommendList;
    private StudyRecommendAdapter adapter;

    public StudyModuleRecommend(Context context) {
        this(context, null);
    }

    public StudyModuleRecommend(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyModuleRecommend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_study_module_recommend, this);
        initViews();
    }

    private void initViews() {
        GridView gridView = findViewById(R.id.smr_grid);
        adapter = new StudyRecommendAdapter(getContext());
        gridView.setAdapter(adapter);
        findViewById(R.id.smr_all).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                Intent intent = new Intent(getContext(), StudyTaskActivity.class);
                intent.putExtra("type", 1);
                getContext().startActivity(intent);
                // The analytics event is sent after the activity launch call, with the section
                // name as its one property.
                Map<String, Object> properties = new HashMap<>(1);
                properties.put("zd_name", "为你推荐");
                AnalyticsTracker.getInstance().trackEvent("20188", "AppClick", properties);
            }
        });
    }

    public void setData(List<StudyRecommendInfo> recommendList) {
        this.recommendList = recommendList;
        refreshAdapter();
    }

    /**
     * A null list is ignored, so setData(null) keeps the current grid items; notifyDataSetChanged
     * follows replaceItems to redraw the grid.
     */
    public void refreshAdapter() {
        if (recommendList != null) {
            adapter.replaceItems(recommendList, true);
            adapter.notifyDataSetChanged();
        }
    }
}
