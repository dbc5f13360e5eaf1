/*
 * Shows a paged list of channel items for the channel page's first category, with no second
 * category and a fixed sort order. onViewCreated builds the adapter and list and registers this
 * fragment as the list's refresh listener. onActivityCreated hides the channel page's category and
 * sort controls and starts the first load. The refresh, pull and load-more callbacks all go
 * through requestData, which calls the channel page's service and feeds the result into the
 * adapter. mChannelPage, mPageNo and mPageSize are inherited from ChannelPageFragment, and mPageNo
 * changes only when a request succeeds.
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
import com.cydetec.zhidao.module.course.adapter.ChannelPageSelectAdapter;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

import retrofit2.Call;

/**
 * 频道页精选栏目Fragment
 *
 */

public class ChannelPageSelectFragment extends ChannelPageFragment {

    private RefreshListView mRefreshListView;
    private ChannelPageSelectAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_select, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built before the list is looked up so it can be attached straight away;
        // it starts empty until the first response arrives.
        mAdapter = new ChannelPageSelectAdapter(getContext());
        mRefreshListView = view.findViewById(R.id.cps_refreshlist);
        mRefreshListView.getListView().setAdapter(mAdapter);
        // Registering this fragment is what routes the list's refresh, pull and load-more gestures
        // to onRefresh, onPull and onLoadMore below.
        mRefreshListView.setRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This tab neither filters by category nor sorts, so the shared channel page's controls
        // are hidden. The refresh call then starts the first load through the list.
        mChannelPage.setCategoryVisible(false);
        mChannelPage.setSortVisible(false);
        mRefreshListView.refresh();
    }

    @Override
    public void onRefresh() {
        // Reloads from the first page, so the list is replaced rather than appended.
        requestData(1, mPageSize, false);
    }

    @Override
    public void onPull() {
        requestData(1, mPageSize, false);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one that loaded successfully. For example, after page 2
        // this requests page 3. A failed request leaves mPageNo unchanged, so the next load-more
        // retries the same page.
        requestData(mPageNo + 1, mPageSize, false);
    }

    @Override
    public void show() {
        // Applies only while the fragment is visible. It hides the category and sort controls
        // again, because they belong to mChannelPage rather than to this fragment.
        if (this.isVisible()) {
            mChannelPage.setCategoryVisible(false);
            mChannelPage.setSortVisible(false);
        }
    }

    private void requestData(final int pageNo, int pageSize, final boolean init) {
        // Only the first category id varies. The second category is fixed at -1 and the sort at 1
        // for this tab.
        int firstCid = mChannelPage.getFirstCategory().getSid();
        int secondCid = -1;
        int sort = 1;
        Call call = mChannelPage.getService().getChannelPageListData(firstCid, secondCid, sort, pageNo, pageSize);
        // The request tag includes the first category id, so requests for different categories get
        // different tags.
        HttpUtil.request("channelpage:list_" + firstCid, call, new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
            @Override
            public void onSuccess(PaginationInfo<ChannelPageItemInfo> data) {
                // Checks mChannelPage before touching views, in case the response arrives late; a
                // null body is ignored.
                if (mChannelPage != null && data != null) {
                    // All three callers pass init as false, so mPageNo takes the page number the
                    // server reports.
                    mPageNo = init ? mPageNo : data.getPageNo();
                    // The second argument is true whenever the server reports the first page.
                    mAdapter.setDatas(data.getPageList(), init || data.isFirstPage());
                    // Passing !isLastPage tells the list whether load-more should stay available.
                    mRefreshListView.refreshComplete(!data.isLastPage());
                }
            }

            @Override
            public void onFailure(HttpCode errType) {
                if (mChannelPage != null) {
                    // On failure the list leaves its loading state through the error path, and the
                    // page counter is unchanged.
                    mRefreshListView.refreshCompleteError();
                }
            }
        });
    }
}
