/*
 * Shows a list of recommended study tasks by placing a StudyTaskListFragment with a type argument
 * of 1 in its container, and logs a screen-view event for it.
 */
package com.cydetec.zhidao.module.study.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;

import java.util.HashMap;
import java.util.Map;

import app.dig.tracking.AnalyticsTracker;

import app.study.StudyTaskListFragment;

import app.base2.BaseActivity;

@Route(value = {"zdapp://zhidao/study/task", "zhidao://zhidaovip.com/study/task"}, desc = "知行学堂-学习-为你推荐")
public class StudyTaskActivity extends BaseActivity {

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle style) {
        super.onTitleBarStyleReady(style);
        style.setTitleTextView("为你推荐");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_task);
        // On recreation the fragment manager restores the fragment already added. So a new one is
        // added, and the view event logged, only on first creation.
        if (savedInstanceState == null) {
            showRecommendFragment();
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useStatusBarTint() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    private void showRecommendFragment() {
        StudyTaskListFragment fragment = new StudyTaskListFragment();
        ensureArguments(fragment).putInt("type", 1);
        // commitAllowingStateLoss lets the transaction go through even after the state has been
        // saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, fragment).commitAllowingStateLoss();

        Map<String, Object> params = new HashMap<>();
        params.put("zd_category1", "推荐课");
        AnalyticsTracker.getInstance().trackEvent("20264", "AppViewScreen", params);
    }

    // Adds an empty Bundle only when none is set, so the caller can fill it in place.
    private Bundle ensureArguments(Fragment fragment) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        return fragment.getArguments();
    }
}
