/*
 * Shows one paged, pull-to-refresh list of study tasks whose kind comes from the "type" argument,
 * and loads its first page only once the fragment both has a view and is visible to the user.
 * mFirstLoaded gates that lazy load: null means no request yet, false means the first request is
 * pending or has failed, and true means a load has succeeded. onDestroyView resets it, so a
 * recreated view loads again. Refresh, pull and load-more all go through requestData, whose
 * callback updates the page number and the adapter. For the first page of type 0, it also sets a
 * header banner telling whether the courses are done.
 */
package com.cydetec.zhidao.module.study.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.study.StudyApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.study.StudyTaskListItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.common.util.DensityUtil;
import com.cydetec.zhidao.module.study.adapter.StudyTaskListAdapter;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

public class StudyTaskListFragment extends Fragment implements RefreshListView.RefreshListener {
    private boolean mVisibleToUser;
    /**
     * Boxed so it can hold a third state: null until requestData first runs.
     */
    private Boolean mFirstLoaded;
    private RefreshListView mRefreshListView;
    private StudyTaskListAdapter mAdapter;
    private int mTask = 0;
    /**
     * Last page number reported by the server; load-more asks for the one after it.
     */
    private int mPageNo = 1;
    private int mPageSize = 20;
    private StudyApiService mService;
    private TextView mHeaderView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study_task_list, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mVisibleToUser = false;
        mFirstLoaded = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshListView = view.findViewById(R.id.st_refreshlistview);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must be non-null here; a missing "type" keeps the default 0, the only kind
        // that gets the header banner.
        mTask = getArguments().getInt("type", mTask);
        mService = RetrofitUtil.createService(StudyApiService.class);
        mPageNo = 1;

        mAdapter = new StudyTaskListAdapter(getContext(), mTask);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        addHeaderView(mRefreshListView.getListView());
        mRefreshListView.getListView().setAdapter(mAdapter);
        mRefreshListView.setRefreshListener(this);
        mRefreshListView.setEmptyDefaultHint("暂时没有课程");

        // Covers the case where setUserVisibleHint(true) arrived before the view existed.
        lazyLoad();
    }

    @Override
    public void onRefresh() {
        // Refresh and pull both restart at page 1.
        requestData(1);
    }

    @Override
    public void onPull() {
        requestData(1);
    }

    @Override
    public void onLoadMore() {
        // For example, after page 2 has loaded mPageNo is 2, so this asks for page 3.
        requestData(mPageNo + 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibleToUser = isVisibleToUser;
        lazyLoad();
    }

    private void addHeaderView(ListView listView) {
        // Only type 0 gets the banner; for other types mHeaderView stays null.
        if (mTask == 0) {
            mHeaderView = new TextView(getContext());
            mHeaderView.setTextSize(14);
            mHeaderView.setGravity(Gravity.CENTER_VERTICAL);
            mHeaderView.setPadding(
                    DensityUtil.dip2px(getContext(), 16),
                    DensityUtil.dip2px(getContext(), 8),
                    DensityUtil.dip2px(getContext(), 16),
                    DensityUtil.dip2px(getContext(), 8));
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getContext(), 34));
            mHeaderView.setLayoutParams(lp);
            listView.addHeaderView(mHeaderView);
        }
    }

    private void checkIsAllDone(List<StudyTaskListItemInfo> datas) {
        // A null or empty first page drops the banner rather than showing a status above no
        // courses.
        if (datas == null || datas.isEmpty()) {
            mRefreshListView.getListView().removeHeaderView(mHeaderView);
        } else {
            // Only the first item decides, because the loop returns after one pass; a first page
            // of [done, not done] shows the completed banner.
            for (StudyTaskListItemInfo itemInfo : datas) {
                updateHeaderView(itemInfo.isDone());
                return;
            }
        }
    }

    private void updateHeaderView(boolean isDone) {
        if (mTask == 0) {
            // Done shows the green completed banner; otherwise a red-on-yellow reminder to finish
            // the listed courses.
            if (isDone) {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_done_outer);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHeaderView.setCompoundDrawables(drawable, null, null, null);
                mHeaderView.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 6));
                mHeaderView.setText("恭喜你已完成所有必修课程的学习");
                mHeaderView.setTextColor(getResources().getColor(R.color.green_529800));
                mHeaderView.setBackgroundColor(getResources().getColor(R.color.green_ebfadb));
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_tongzhi_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHeaderView.setCompoundDrawables(drawable, null, null, null);
                mHeaderView.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 6));
                mHeaderView.setText("请尽快完成下列课程的学习");
                mHeaderView.setTextColor(getResources().getColor(R.color.red_ff6244));
                mHeaderView.setBackgroundColor(getResources().getColor(R.color.yellow_fff4de));
            }
        }
    }

    private void lazyLoad() {
        // Allows one automatic load per view: once requestData has set mFirstLoaded, later
        // visibility changes do not reload.
        if (null != getView() && mVisibleToUser && mFirstLoaded == null) {
            mRefreshListView.refresh();
        }
    }

    private void requestData(final int pageNo) {
        String tag = "tasklist:" + mTask;
        if (mFirstLoaded == null) {
            // Set before the call, so another lazyLoad while the request is in flight cannot start
            // a second one.
            mFirstLoaded = new Boolean(false);
        }
        int tab;
        // Type 0 maps to tab 0, and every other type maps to tab 1.
        if (mTask == 0) {
            tab = 0;
        } else {
            tab = 1;
        }
        HttpUtil.request(tag, mService.getStudyTaskList(tab, 1, pageNo, mPageSize), new HttpResponse<PaginationInfo<StudyTaskListItemInfo>>() {
            @Override
            public void onSuccess(PaginationInfo<StudyTaskListItemInfo> result) {
                // Callbacks can arrive after the screen has closed; they are dropped when the
                // activity is finishing or the fragment is detached.
                if (checkActivityFinishing()) {
                    return;
                }
                handleFirstLoadFlag(true);
                if (result != null) {
                    mPageNo = result.getPageNo();
                    // A null page list becomes an empty list for the adapter, and isFirstPage
                    // tells setDatas which page this is.
                    mAdapter.setDatas(result.getPageList() == null ? new ArrayList<StudyTaskListItemInfo>() :
                            result.getPageList(), result.isFirstPage());
                    if (result.isFirstPage()) {
                        mAdapter.clearReaded();
                        // Gets the raw page list, so checkIsAllDone handles the null case itself.
                        checkIsAllDone(result.getPageList());
                    }

                    // The flag is true while more pages remain.
                    mRefreshListView.refreshComplete(!result.isLastPage());
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (checkActivityFinishing()) {
                    return;
                }
                handleFirstLoadFlag(false);
                mRefreshListView.refreshCompleteError();
            }

        });
    }

    private void handleFirstLoadFlag(boolean success) {
        // Changes only a pending false to the outcome; once true it stays true, and null is left
        // alone.
        if (mFirstLoaded != null && !mFirstLoaded) {
            mFirstLoaded = success;
        }
    }

    private boolean checkActivityFinishing() {
        if (getActivity() != null) {
            return getActivity().isFinishing();
        } else {
            return true;
        }
    }
}
