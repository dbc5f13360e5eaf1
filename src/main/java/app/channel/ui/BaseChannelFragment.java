/*
 * Base for channel list fragments: it holds the sort, filter, subId, category and paging state
 * that subclasses read when they build requests, plus a ChannelPageView presenter. The presenter
 * comes from attachPresenter or, if still null in onActivityCreated, from the host activity.
 * onDestroy sets it back to null, so subclass callbacks that check it stop touching the UI.
 * Showing a hidden fragment calls refreshOnShow, and the selection and refresh hooks do nothing
 * here so subclasses can override them.
 */
package app.channel.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.channel.presenter.ChannelPageView;

import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;

public abstract class BaseChannelFragment extends Fragment implements RefreshListView.RefreshListener {

    /**
     * Selection state written by the setters and read by subclasses when they build requests.
     */
    protected int sortIndex = 0;
    protected int filterIndex = 0;
    protected int subId = -1;
    protected int categoryIndex;
    /**
     * 1-based page number of the last page shown, with 20 items per page by default.
     */
    protected int pageNo = 1;
    protected int pageSize = 20;
    protected ChannelPageView presenter;

    private void clearPresenter() {
        presenter = null;
    }

    public void attachPresenter(ChannelPageView presenter) {
        this.presenter = presenter;
    }

    /**
     * Behaves like attachPresenter, because the tag argument is not stored.
     */
    public void attachPresenterWithTag(ChannelPageView presenter, String tag) {
        this.presenter = presenter;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public void onCategorySelected(int index) {
    }

    public void setFilterId(int id) {
    }

    public void setSortOrder(int sort) {
    }

    public void setPriceFilter(int type) {
    }

    public void refreshOnShow() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onPullRefresh() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An explicitly attached presenter is kept; the activity is used only when none was set.
        if (presenter == null) {
            if (getActivity() != null) {
                // The cast throws ClassCastException if the host activity does not implement
                // ChannelPageView.
                attachPresenter((ChannelPageView) getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the presenter after super makes pending callbacks that check for null return
        // early.
        clearPresenter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshOnShow();
        }
    }

    @Override
    public void onRefresh() {

    }
}
