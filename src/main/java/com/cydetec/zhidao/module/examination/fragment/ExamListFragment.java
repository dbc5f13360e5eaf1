/*
 * Shows one category of exams, chosen by examType, in a pull-to-refresh list that requests 20
 * items per page. Pull refresh, refresh and refreshIfHasData all reload from the first page, while
 * load-more asks for the page after currentPage. Every reply goes through one callback that stores
 * the returned page number, gives the items to the adapter and tells the list whether more pages
 * exist. onActivityCreated calls resetAndRefresh on the list, so onViewCreated must have built the
 * list and adapter first.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.examination.ExamListItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.exam.adapter.ExamListAdapter;

import retrofit2.Call;

public class ExamListFragment extends Fragment implements RefreshListView.RefreshListener {
    /**
     * Category sent with every request; defaults to 2, and the tab host sets it per tab before the
     * list loads.
     */
    private int examType;
    /**
     * Page number from the last successful reply; 0 before any load.
     */
    private int currentPage;
    private RefreshListView refreshListView;
    private ListView listView;
    private ExamListAdapter adapter;

    public ExamListFragment() {
        this.examType = 2;
        this.currentPage = 0;
    }

    /**
     * Reloads only once onViewCreated has built the adapter and only if the list already holds
     * items; an empty list is left as it is.
     */
    public void refreshIfHasData() {
        if (this.adapter == null) {
            return;
        }
        if (this.adapter.getCount() != 0) {
            this.loadExams(0);
        }
    }

    public void setExamType(final int examType) {
        this.examType = examType;
    }

    @Override
    public void onLoadMore() {
        this.loadExams(currentPage);
    }

    @Override
    public void onPullRefresh() {
        this.loadExams(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.refreshListView.resetAndRefresh();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_exam_list, null);
    }

    @Override
    public void onRefresh() {
        this.loadExams(0);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        (this.refreshListView = view.findViewById(R.id.exam_list)).setRefreshListener(this);
        this.refreshListView.setEmptyDefaultIcon(R.mipmap.icon_notests);
        this.refreshListView.setEmptyDefaultHint("\u6682\u65e0\u8003\u8bd5");
        this.adapter = new ExamListAdapter(this.getContext());
        (this.listView = this.refreshListView.getListView()).setAdapter(this.adapter);
    }

    // Requests the page after the given one, 20 items per page
    private void loadExams(final int n) {
        // n is the last loaded page, so 0 requests page 1 and load-more with currentPage 3
        // requests page 4.
        final Call<PaginationInfo<ExamListItemInfo>> examList = RetrofitUtil.createService(ExamApiService.class).getExamList(this.examType, n + 1, 20);
        HttpRequestHelper.request("exam:list", examList, new HttpCallback2<PaginationInfo<ExamListItemInfo>>() {
            @Override
            public void onError(final HttpCode httpEnum) {
                final FragmentActivity activity = ExamListFragment.this.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    // Only a connect error replaces the hint; any other error keeps the list's
                    // existing error hint.
                    if (httpEnum.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                        refreshListView.setErrorHint(httpEnum.getMessage());
                    }
                    refreshListView.finishRefreshWithError();
                    // The grey background marks the error state, and a successful reply sets it
                    // back to transparent.
                    refreshListView.setBackgroundColor(getResources().getColor(R.color.bg_color_f5f5f5));
                }
            }

            @Override
            public void onSuccess(final PaginationInfo<ExamListItemInfo> paginationInfo) {
                final FragmentActivity activity = ExamListFragment.this.getActivity();
                // A null reply is ignored, so the refresh indicator is not finished in that case.
                if (activity != null && !activity.isFinishing() && paginationInfo != null) {
                    currentPage = paginationInfo.getPageNo();
                    // The first-page flag lets the adapter treat a refresh differently from a
                    // following page.
                    adapter.replaceItems(paginationInfo.getPageList(), paginationInfo.isFirstPage());
                    adapter.notifyDataSetChanged();
                    // Load-more stays enabled until the server reports the last page.
                    refreshListView.finishRefresh(!paginationInfo.isLastPage());
                    refreshListView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }
}
