/*
 * Shows a live channel page. The first load calls one endpoint that returns a combined live
 * result. Its history part carries the paging. Load-more calls a separate endpoint that returns
 * plain paged items. Both callbacks keep mPageNo in step with the server and tell the list whether
 * more pages remain. Category and sort bars are always hidden on this page.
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
import com.cydetec.zhidao.bean.course.ChannelPageLiveItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.HScrollRefreshListView;
import com.cydetec.zhidao.module.course.adapter.ChannelPageLiveAdapter;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

import retrofit2.Call;

public class ChannelPageLiveFragment extends ChannelPageFragment {
    private HScrollRefreshListView mRefreshListView;
    private ChannelPageLiveAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_live, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new ChannelPageLiveAdapter(getContext());
        mRefreshListView = view.findViewById(R.id.cpl_refreshlist);
        mRefreshListView.getListView().setAdapter(mAdapter);
        mRefreshListView.setRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mChannelPage.setCategoryVisible(false);
        mChannelPage.setSortVisible(false);
        mRefreshListView.refresh();
    }

    @Override
    public void onRefresh() {
        // Refresh and pull both reload the combined first result; neither keeps the current page.
        requestData();
    }

    @Override
    public void onPull() {
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Further pages come from a different endpoint than the first load.
        requestMoreData(mPageNo + 1, mPageSize);
    }

    @Override
    public void show() {
        if (isVisible()) {
            mChannelPage.setCategoryVisible(false);
            mChannelPage.setSortVisible(false);
        }
    }

    private void requestData() {
        int sid = mChannelPage.getFirstCategory().getSid();
        final Call call = mChannelPage.getService().getChannelPageLiveListData();
        // The sid only tags the request; the live endpoint takes no arguments.
        HttpUtil.request("channelpage:list_" + sid, call, new HttpResponse<ChannelPageLiveItemInfo>() {
            @Override
            public void onSuccess(ChannelPageLiveItemInfo response) {
                if (mChannelPage != null && response != null) {
                    // Paging state comes from the history section, so the next load-more asks for
                    // its page number plus one.
                    mPageNo = response.getHistory().getPageNo();
                    mAdapter.setLiveDatas(response);
                    mRefreshListView.refreshComplete(!response.getHistory().isLastPage());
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

    private void requestMoreData(int pageNo, int pageSize) {
        int sid = mChannelPage.getFirstCategory().getSid();
        final Call call = mChannelPage.getService().getChannelPageLiveListMoreData(pageNo, pageSize);
        // This uses the same request tag as the first load.
        HttpUtil.request("channelpage:list_" + sid, call, new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
            @Override
            public void onSuccess(PaginationInfo<ChannelPageItemInfo> response) {
                if (mChannelPage != null && response != null) {
                    mPageNo = response.getPageNo();
                    mAdapter.setLiveDatas(response.getPageList());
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
