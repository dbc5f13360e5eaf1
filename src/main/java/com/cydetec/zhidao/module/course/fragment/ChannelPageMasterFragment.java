/*
 * Shows a master channel list from the general list endpoint, with no second category and a fixed
 * sort. Refresh reloads the current page, pull loads page 1 and load-more loads the next page. The
 * callback keeps mPageNo in step with the server and replaces or adds to the adapter's data
 * depending on the kind of load.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.course.adapter.ChannelPageMasterAdapter;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

import retrofit2.Call;

public class ChannelPageMasterFragment extends ChannelPageFragment {
    private RefreshListView mRefreshListView;
    private ChannelPageMasterAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_master, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new ChannelPageMasterAdapter(getContext());
        mRefreshListView = view.findViewById(R.id.cpm_refreshlist);
        mRefreshListView.getListView().setAdapter(mAdapter);
        mRefreshListView.setRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This page has no category or sort controls, so both bars stay hidden.
        mChannelPage.setCategoryVisible(false);
        mChannelPage.setSortVisible(false);
        mRefreshListView.refresh();
    }

    @Override
    public void onRefresh() {
        // Reloads the page now shown, keeping mPageNo.
        requestData(mPageNo, mPageSize, true);
    }

    @Override
    public void onPull() {
        requestData(1, mPageSize, false);
    }

    @Override
    public void onLoadMore() {
        requestData(mPageNo + 1, mPageSize, false);
    }

    @Override
    public void show() {
        if (isVisible()) {
            mChannelPage.setCategoryVisible(false);
            mChannelPage.setSortVisible(false);
        }
    }

    private void requestData(int pageNo, int pageSize, final boolean isReload) {
        int firstCategoryId = mChannelPage.getFirstCategory().getSid();

        // Category id -1 and sort code 1 are the same defaults the list fragment uses when there
        // are no second categories.
        final Call call = mChannelPage.getService().getChannelPageListData(firstCategoryId, -1, 1, pageNo, pageSize);
        HttpUtil.request("channelpage:list_" + firstCategoryId, call, new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
            @Override
            public void onSuccess(PaginationInfo<ChannelPageItemInfo> response) {
                if (mChannelPage != null && response != null) {
                    // On reload mPageNo is kept. On a pull the server answers page 1 and mPageNo
                    // becomes 1. On load-more from page 2 it becomes 3.
                    mPageNo = isReload ? mPageNo : response.getPageNo();
                    // The adapter's data is replaced on reload or on a first page; otherwise new
                    // items are added.
                    mAdapter.setDatas(response.getPageList(), isReload || response.isFirstPage());
                    mRefreshListView.refreshComplete(!response.isLastPage());
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                if (mChannelPage != null) {
                    mRefreshListView.refreshCompleteError();
                }
            }
        });
    }
}
