/*
 * Shows a paged list of live items in a pull-to-refresh list. The list view calls back this
 * fragment, which fetches either the first page or the next page from the course API and hands the
 * result to the adapter. The current page number is kept in one field: it is set from each
 * successful response and used to ask for the following page. The view and adapter must be set up
 * in onViewCreated before onActivityCreated starts the first load.
 */
package com.cydetec.zhidao.module.study.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.ChannelPageLiveItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.HScrollRefreshListView;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.course.adapter.ChannelPageLiveAdapter;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

/**
 * 直播Fragment
 *
 */

public class StudyTaskLiveFragment extends Fragment implements RefreshListView.RefreshListener {
    private ChannelPageLiveAdapter mAdapter;
    private HScrollRefreshListView mRefreshListView;
    /**
     * Page size sent with every load-more request; the first-page request sends no size.
     */
    private int mPageSize = 20;
    /**
     * Page number of the last page received; it stays 0 until the first successful response.
     */
    private int mPageNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_live, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new ChannelPageLiveAdapter(getContext());
        mRefreshListView = view.findViewById(R.id.cpl_refreshlist);
        mRefreshListView.getListView().setAdapter(mAdapter);
        mRefreshListView.setRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the first load through the list view, which relies on the adapter and listener
        // wired up in onViewCreated having already run.
        mRefreshListView.refresh();
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onPull() {
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one received, e.g. after page 1 it requests page 2 with
        // 20 items.
        requestMoreData(mPageNo + 1, mPageSize);
    }


    private void requestData() {

        HttpUtil.request("studytask:live", RetrofitUtil.createService(CourseApiService.class).getPageLiveListData(), new HttpResponse<ChannelPageLiveItemInfo>() {
            @Override
            public void onSuccess(ChannelPageLiveItemInfo data) {
                if (data != null) {
                    // The first-page response carries its paging state in its history part, so the
                    // next load-more continues from that page number.
                    mPageNo = data.getHistory().getPageNo();
                    mAdapter.setLiveDatas(data);
                    // Passing true tells the list that more pages can be loaded; on a null
                    // response none of these calls run, so the list is not told the load ended.
                    mRefreshListView.refreshComplete(!data.getHistory().isLastPage());
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                mRefreshListView.refreshCompleteError();
            }
        });
    }

    private void requestMoreData(int pageNo, int pageSize) {

        HttpUtil.request("studytask:live", RetrofitUtil.createService(CourseApiService.class).getPageLiveListMoreData(pageNo, pageSize), new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
            @Override
            public void onSuccess(PaginationInfo<ChannelPageItemInfo> data) {
                if (data != null) {
                    mPageNo = data.getPageNo();
                    mAdapter.setLiveDatas(data.getPageList());
                    mRefreshListView.refreshComplete(!data.isLastPage());
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                mRefreshListView.refreshCompleteError();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
