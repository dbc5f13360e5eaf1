/*
 * Shows a paged list of exams, loading 20 per page through the refresh list's refresh, pull and
 * load-more callbacks. mType picks between all exams and submitted ones and must be set through
 * setType before a load. onViewCreated binds the list and adapter, and onActivityCreated then
 * starts the first refresh. Each response stores the server's page number and passes the page to
 * the adapter with its first-page flag.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.examination.ExamListItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.examination.adapter.ExamListAdapter;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import retrofit2.Call;

/**
 * 考试列表
 */

public class ExamListFragmet extends Fragment implements RefreshListView.RefreshListener {

    public static final String EXAM_LIST_ALL = "all";
    public static final String EXAM_LIST_SUBMITTED = "submitted";

    private RefreshListView mRefreshListView;
    private ExamListAdapter mAdapter;
    private ListView mListView;

    /**
     * Sent as the first query argument: "all" maps to -1, and any other value maps to 1.
     */
    private String mType = EXAM_LIST_ALL;
    /**
     * The page number from the last response. Load-more passes it to requestData, which adds 1, so
     * once page 3 has arrived the next request asks for page 4.
     */
    private int mPageNo = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshListView = view.findViewById(R.id.exam_list);
        mRefreshListView.setRefreshListener(this);
        mRefreshListView.setEmptyDefaultIcon(R.mipmap.icon_notests);
        mRefreshListView.setEmptyDefaultHint("暂无考试");

        mAdapter = new ExamListAdapter(getContext());
        mListView = mRefreshListView.getListView();
        mListView.setAdapter(mAdapter);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load once the view and adapter exist.
        mRefreshListView.refresh();
    }

    @Override
    public void onRefresh() {
        requestData(0);
    }

    @Override
    public void onPull() {
        requestData(0);
    }

    @Override
    public void onLoadMore() {
        requestData(mPageNo);
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * Reloads page 1 only when the list already has items, so it does nothing before the first
     * data arrives or after an empty result.
     */
    public void refreshData() {
        if (mAdapter != null && mAdapter.getCount() != 0) {
            requestData(0);
        }
    }


    /**
     * status is a page number, not a state: 0 requests page 1, and n requests page n+1.
     */
    private void requestData(final int status) {
        ExamApiService api = RetrofitUtil.createService(ExamApiService.class);
        Call<PaginationInfo<ExamListItemInfo>> call = api.getExamList(mType.equals(EXAM_LIST_ALL) ? -1 : 1,
                status + 1,
                20);
        HttpUtil.request("exam:list", call, new HttpResponse<PaginationInfo<ExamListItemInfo>>() {
            @Override
            public void onSuccess(PaginationInfo<ExamListItemInfo> data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // A null body leaves the list and the refresh state unchanged.
                if (data != null) {
                    mPageNo = data.getPageNo();
                    mAdapter.setDatas(data.getPageList(), data.isFirstPage());
                    mAdapter.notifyDataSetChanged();
                    // Load-more stays enabled until the server marks the page as the last one.
                    mRefreshListView.refreshComplete(!data.isLastPage());
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Only a connection error replaces the error hint with the server's message; any
                // other error keeps the current hint.
                if (httpCode.getErrCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    mRefreshListView.setErrorHint(httpCode.getErrMessage());
                }

                mRefreshListView.refreshCompleteError();
            }
        });
    }
}
