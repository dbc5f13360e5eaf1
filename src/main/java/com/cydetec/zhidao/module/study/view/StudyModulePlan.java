/*
 * Custom layout for the study-plan section with four exclusive states: a placeholder, a no-data
 * view with an add button, an error view with a retry button, and the plan list. updateData
 * renders the list and then caches it. displayRequestErrorView drops the held list and shows a
 * network or a generic failure message. The add and retry buttons call back into the IStudy given
 * by attach.
 */
package com.cydetec.zhidao.module.study.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.StudyPlanInfo;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.study.adapter.StudyPlanListAdapter;
import com.cydetec.zhidao.module.study.helper.StudyCache;
import com.cydetec.zhidao.module.study.interfaces.IStudy;

import java.util.List;

public class StudyModulePlan extends LinearLayout {

    private LinearLayoutListView mLinearList;
    private StudyPlanListAdapter mAdapter;
    private View mHolderView;
    private View mNoDataView;
    private View mErrorView;
    private IStudy mStudy;
    private List<StudyPlanInfo> mDatas;

    public StudyModulePlan(Context context) {
        this(context, null);
    }

    public StudyModulePlan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyModulePlan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_study_module_plan, this);
        init();
    }

    private void init() {
        mHolderView = findViewById(R.id.smp_holder);
        mNoDataView = findViewById(R.id.smp_no_data);
        mErrorView = findViewById(R.id.smp_error);
        mLinearList = findViewById(R.id.smp_list);
        mAdapter = new StudyPlanListAdapter(getContext());
        mLinearList.setAdapter(mAdapter);
    }

    public void attach(IStudy study) {
        mStudy = study;
    }

    /**
     * Renders first, then caches; a null list is not cached, so the last stored plans remain.
     */
    public void updateData(List<StudyPlanInfo> datas) {
        mDatas = datas;
        updateView();
        StudyCache.getInstance().cachePlan(datas);
    }

    /**
     * An empty list shows the no-data view and a non-empty one shows the list. A null list always
     * ends at the placeholder, because the cached plans are not read back here.
     */
    public void updateView() {
        hideViews();
        if (mDatas != null) {
            if (mDatas.isEmpty()) {
                displayNoDataView(true);
            } else {
                displayPlanList();
            }
        } else {
            mDatas = null;
            if (mDatas != null) {
                updateView();
            } else {
                displayHolderView(true);
            }
        }
    }

    /**
     * Clearing mDatas makes a later updateView show the placeholder, not stale plans. true gives
     * the network message and false the generic one.
     */
    public void displayRequestErrorView(boolean isNetworkError) {
        mDatas = null;
        displayErrorView(true, isNetworkError ? "网络开小差" : "加载失败啦");
    }

    private void displayPlanList() {
        mLinearList.setVisibility(VISIBLE);
        mAdapter.setDatas(mDatas, true);
        mLinearList.notifyDataSetChanged();
    }

    private void displayHolderView(boolean isDisplay) {
        hideViews();
        mHolderView.setVisibility(isDisplay ? VISIBLE : GONE);
    }

    /**
     * The listener is set each time the view is shown, and setting it again replaces the previous
     * one.
     */
    private void displayNoDataView(boolean isDisplay) {
        hideViews();
        mNoDataView.setVisibility(isDisplay ? VISIBLE : GONE);
        if (mNoDataView.getVisibility() == VISIBLE) {
            mNoDataView.findViewById(R.id.smp_add).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStudy.addPlan();
                }
            });
        }
    }

    private void displayErrorView(boolean isDisplay, String text) {
        hideViews();
        mErrorView.setVisibility(isDisplay ? VISIBLE : GONE);
        if (mErrorView.getVisibility() == VISIBLE) {
            TextView textView = mErrorView.findViewById(R.id.smp_error_content);
            textView.setText(text);
            // Retry asks the host to reload with hasDelay set to true.
            mErrorView.findViewById(R.id.smp_error_refresh).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStudy.requestPlanDatas(true);
                }
            });
        }
    }

    /**
     * Public so callers can blank the whole section. Each display method also calls it first, so
     * only one state shows at a time.
     */
    public void hideViews() {
        mLinearList.setVisibility(GONE);
        mHolderView.setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
    }
}
