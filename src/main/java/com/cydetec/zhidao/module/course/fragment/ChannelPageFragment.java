/*
 * Base for the channel page tabs. It holds the shared category, sort and paging state and binds to
 * the hosting IChannelPage. Subclasses override the refresh callbacks and show(); every network
 * callback checks mChannelPage, which is nulled on destroy, so late responses are dropped.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.course.interfaces.IChannelPage;

public abstract class ChannelPageFragment extends Fragment implements RefreshListView.RefreshListener {
    protected int mCategoryIndex;
    /**
     * -1 means no sort has been chosen yet.
     */
    protected int mSortIndex = -1;
    /**
     * Pages are numbered from 1, and load-more requests mPageNo + 1.
     */
    protected int mPageNo = 1;
    protected int mPageSize = 20;

    protected IChannelPage mChannelPage;

    protected String mChannelName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling mChannelPage is the signal subclasses check before touching views in late
        // callbacks.
        detach();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Attaches to the hosting activity unless attach was already called; the cast throws if
        // the activity does not implement IChannelPage.
        if (mChannelPage == null && getActivity() != null) {
            attach((IChannelPage) getActivity());
        }
    }

    public void setCategoryIndex(int index) {
        mCategoryIndex = index;
    }

    public int getCategoryIndex() {
        return mCategoryIndex;
    }

    public void setSortIndex(int index) {
        mSortIndex = index;
    }

    public int getSortIndex() {
        return mSortIndex;
    }

    public void attach(IChannelPage channelPage) {
        mChannelPage = channelPage;
    }

    public void attach(IChannelPage channelPage, String channelName) {
        mChannelPage = channelPage;
        mChannelName = channelName;
    }

    private void detach() {
        mChannelPage = null;
    }

    public void show() {

    }

    public void category(int index) {

    }

    public void sort(int code) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again lets the subclass reapply its category and sort bars to the
        // shared page.
        if (!hidden) {
            show();
        }
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onPull() {

    }

    @Override
    public void onLoadMore() {

    }
}
