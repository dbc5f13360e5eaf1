/*
 * Custom layout for the compulsory-course section, showing one of three states: a placeholder, an
 * all-done view, or the course list. updateData stores the list, renders it and then caches it
 * through StudyCache. When no data is held, updateView falls back to the cached list before
 * showing the placeholder. The all-courses button uses the IStudy passed to attach to open the
 * compulsory task list, then posts a click statistic.
 */
package com.cydetec.zhidao.module.study.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.bean.study.StudyCompulsoryInfo;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.study.adapter.StudyCompulsoryListAdapter;
import com.cydetec.zhidao.module.study.helper.StudyCache;
import com.cydetec.zhidao.module.study.interfaces.IStudy;
import com.cydetec.zhidao.module.study.interfaces.StudyTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyModuleCompulsory extends LinearLayout {

    /**
     * Shared empty list returned by getEmptyDatas; passing it to updateData shows the all-done
     * view.
     */
    private List<StudyCompulsoryInfo> EMPTY = new ArrayList<>();
    private List<StudyCompulsoryInfo> mDatas;
    private LinearLayoutListView mLinearList;
    private StudyCompulsoryListAdapter mAdapter;
    private View mHolderView;
    private View mAllDoneView;
    private IStudy mStudy;

    public StudyModuleCompulsory(Context context) {
        this(context, null);
    }

    public StudyModuleCompulsory(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates into this layout itself, so init can find the child views by id.
     */
    public StudyModuleCompulsory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_study_module_compulsory, this);
        init();
    }

    private void init() {
        mHolderView = findViewById(R.id.smc_holder);
        mAllDoneView = findViewById(R.id.smc_done);
        mLinearList = findViewById(R.id.smc_list);
        mAdapter = new StudyCompulsoryListAdapter(getContext());
        mLinearList.setAdapter(mAdapter);
        findViewById(R.id.smc_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mStudy.studyTaskList(StudyTask.COMPULSORY);
                Map<String, Object> map = new HashMap<>();
                map.put("zd_name", "必修课");
                DigStatisticsManager.post("20188", "AppClick", map);
            }
        });
    }

    public void attach(IStudy study) {
        mStudy = study;
    }

    public List<StudyCompulsoryInfo> getEmptyDatas() {
        return EMPTY;
    }

    /**
     * A null list is drawn from the cache and is not written back, because cacheCompulsory skips
     * null.
     */
    public void updateData(List<StudyCompulsoryInfo> datas) {
        mDatas = datas;
        updateView();
        StudyCache.getInstance().cacheCompulsory(datas);
    }

    /**
     * A non-empty list shows the list and an empty one shows all-done. When mDatas is null, the
     * cached list is loaded and the method runs again. For example, if the cache holds two
     * courses, the second pass shows the list. If the cache is empty, the placeholder appears.
     */
    public void updateView() {
        hideViews();
        if (mDatas != null) {
            if (mDatas.isEmpty()) {
                displayAllDoneView(true);
            } else {
                displayCompulsoryList();
            }
        } else {
            mDatas = StudyCache.getInstance().getCompulsory();
            if (mDatas != null) {
                updateView();
            } else {
                displayHolderView(true);
            }
        }
    }

    private void displayCompulsoryList() {
        mAdapter.setDatas(mDatas, true);
        mLinearList.setVisibility(VISIBLE);
        mLinearList.notifyDataSetChanged();
    }

    private void displayHolderView(boolean isDisplay) {
        hideViews();
        mHolderView.setVisibility(isDisplay ? VISIBLE : GONE);
    }

    private void displayAllDoneView(boolean isDisplay) {
        hideViews();
        mAllDoneView.setVisibility(isDisplay ? VISIBLE : GONE);
    }

    /**
     * Runs before each state is shown, so the three views never appear together.
     */
    private void hideViews() {
        mLinearList.setVisibility(GONE);
        mHolderView.setVisibility(GONE);
        mAllDoneView.setVisibility(GONE);
    }
}
