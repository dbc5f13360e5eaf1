/*
 * Shows a channel's featured list, filtered by the selected category and sort order, in a
 * pull-to-refresh list. Pull-down, refresh and load-more all reach loadSelectPage, which requests
 * one page from the category list endpoint and ends the list's refresh state. When no categories
 * are loaded, pull-down and refresh first load courses through the presenter and re-apply category
 * state before requesting a page. applyCategoryState copies the stored sort, filter, tab and
 * category indexes into the shared presenter and records a page-view.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dig.tracking.AnalyticsTracker;
import app.channel.adapter.ChannelPageAdapter;
import app.channel.presenter.ChannelPageView;
import app.channel.presenter.LoadCallback;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 精选
 */
public class ChannelSelectFragment extends BaseChannelFragment {

    private ChannelPageAdapter adapter;
    private RefreshListView refreshListView;

    /**
     * Without categories the request uses cateId -1 and courseCount 1; otherwise both come from
     * the stored category and sort indexes. Passing isPullDown true, as onRefresh does, keeps
     * pageNo and reloads that page in place.
     */
    private void loadSelectPage(final int pageNo, int pageSize, final boolean isPullDown) {
        // With no selected category there is no masterId to request, so the refresh is ended with
        // an error instead.
        if (presenter == null || presenter.getSelectedCategory() == null) {
            refreshListView.finishRefreshWithError();
            return;
        }

        int masterId = presenter.getSelectedCategory().getSid();
        try {
            int cateId = -1;
            int courseCount = 1;

            if (!isCategoryEmpty()) {
                // An out-of-range categoryIndex throws here; it is caught and logged below, and
                // the refresh is then ended with an error.
                cateId = presenter.getCategories().get(getCategoryIndex()).getSid();
                courseCount = presenter.getCourseCount(getSortIndex());
            }

            // The fourth and fifth arguments, which the master tab fills with a sku id and subId,
            // are fixed at 0 and -1.
            Call<PaginationInfo<ChannelPageItemInfo>> call = presenter.getService().getChannelPageListData(
                    masterId, cateId, courseCount, 0, -1, pageNo, pageSize
            );
            String url = "channelpage:list_" + masterId;
            HttpRequestHelper.enqueue(url, call, new HttpCallback2<PaginationInfo<ChannelPageItemInfo>>() {
                @Override
                public void onFailure(HttpCode errorInfo) {
                    // The presenter can be null by the time a response arrives; the callback then
                    // touches no views.
                    if (presenter == null) {
                        return;
                    }
                    refreshListView.finishRefreshWithError();
                }

                @Override
                public void onSuccess(PaginationInfo<ChannelPageItemInfo> pageInfo) {
                    if (presenter == null || pageInfo == null) {
                        return;
                    }
                    // For example, onRefresh on page 3 requests page 3 and pageNo stays 3, while
                    // onLoadMore from page 3 stores the server's 4.
                    ChannelSelectFragment.this.pageNo = isPullDown ? ChannelSelectFragment.this.pageNo : pageInfo.getPageNo();
                    // The second argument is true for a refresh or a first page, and false for
                    // later load-more pages.
                    adapter.replaceItems(pageInfo.getPageList(), isPullDown || pageInfo.isFirstPage());
                    if (pageInfo.isFirstPage()) {
                        // 切换后置顶
                        refreshListView.getListView().setSelection(0);
                    }
                    // Load-more stays available only while the page is not the last.
                    refreshListView.finishRefresh(!pageInfo.isLastPage());
                }
            });
        } catch (IndexOutOfBoundsException e) {
            // The category lookup failed before a request was sent, so no callback will end the
            // refresh; it is ended here.
            LogUtil.w(ChannelSelectFragment.class.getSimpleName(), e.getMessage(), e);
            refreshListView.finishRefreshWithError();
        }
    }

    /**
     * Syncs the shared presenter with this tab's stored indexes and logs a page-view. It runs on
     * creation, when the fragment is shown, and after courses load.
     */
    private void applyCategoryState() {
        if (presenter == null) {
            return;
        }

        presenter.setRefreshing(false);
        presenter.selectCategory(sortIndex);
        presenter.scrollToTab(filterIndex);
        presenter.selectTab(subId);

        // The empty branch skips setCategories and the page-view event, both of which need a
        // category at categoryIndex.
        if (isCategoryEmpty()) {
            presenter.setShowEmpty(false);
        } else {
            presenter.setCategories(presenter.getCategories(), categoryIndex);
            presenter.setShowEmpty(true);

            // 统计PV
            try {
                // An out-of-range categoryIndex only skips the event; the presenter state set
                // above is kept.
                ChannelPageCategoryInfo category = presenter.getCategories().get(categoryIndex);
                Map<String, Object> map = new HashMap<>(2);
                map.put("zd_category1", category.getParentName());
                map.put("zd_category2", category.getName());

                AnalyticsTracker.getInstance().trackEvent("20199", "AppViewScreen", map);
            } catch (IndexOutOfBoundsException e) {
                LogUtil.w(ChannelSelectFragment.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    @Override
    public void onCategorySelected(int index) {
        super.onCategorySelected(index);
        // Stores the index before autoRefresh so the reload uses the new category, then logs a
        // page-view for that category.
        categoryIndex = index;
        refreshListView.autoRefresh();

        // Copied to a local so the null check and the lookups below read the same reference.
        ChannelPageView presenter = this.presenter;
        if (presenter == null) {
            return;
        }

        // 统计PV
        ChannelPageCategoryInfo category = presenter.getCategories().get(categoryIndex);
        Map<String, Object> map = new HashMap<>();
        map.put("zd_category1", category.getParentName());
        map.put("zd_category2", category.getName());

        AnalyticsTracker.getInstance().trackEvent("20199", "AppViewScreen", map);
    }

    @Override
    public void setSortOrder(int sortIndex) {
        super.setSortOrder(sortIndex);
        // Stores the sort index, which selects courseCount in the next request, then reloads.
        this.sortIndex = sortIndex;
        refreshListView.autoRefresh();
    }

    @Override
    public void refreshOnShow() {
        // Only a visible fragment writes into the shared presenter, so hidden tabs leave its state
        // alone.
        if (isVisible()) {
            applyCategoryState();
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the stored one, e.g. pageNo 2 requests page 3.
        loadSelectPage(pageNo + 1, pageSize, false);
    }

    /**
     * Reads presenter without a null check, so callers check it first; a null list and an empty
     * list both count as empty.
     */
    protected boolean isCategoryEmpty() {
        List<ChannelPageCategoryInfo> categories = presenter.getCategories();
        return categories == null || categories.isEmpty();
    }

    @Override
    public void onPullRefresh() {
        if (presenter == null) {
            return;
        }

        // With no categories yet, courses for the selected master load first. With neither
        // categories nor a selected category, loadSelectPage ends the refresh with an error.
        if (isCategoryEmpty() && presenter.getSelectedCategory() != null) {
            int masterId = presenter.getSelectedCategory().getSid();
            presenter.loadCourses(masterId, new LoadCallback() {
                @Override
                public void onFailure() {
                    refreshListView.finishRefreshWithError();
                }

                @Override
                public void onSuccess() {
                    applyCategoryState();
                    loadSelectPage(1, pageSize, false);
                }
            });
        } else {
            loadSelectPage(1, pageSize, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onViewCreated has already created the list, so state can be applied and the first
        // refresh started here.
        applyCategoryState();
        refreshListView.resetAndRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_select, container, false);
    }

    @Override
    public void onRefresh() {
        if (presenter == null) {
            return;
        }

        // Same as onPullRefresh, but keeps the current pageNo instead of returning to page 1, and
        // replaces the list with that page.
        if (isCategoryEmpty() && presenter.getSelectedCategory() != null) {
            int masterId = presenter.getSelectedCategory().getSid();
            presenter.loadCourses(masterId, new LoadCallback() {
                @Override
                public void onFailure() {
                    refreshListView.finishRefreshWithError();
                }

                @Override
                public void onSuccess() {
                    applyCategoryState();
                    loadSelectPage(pageNo, pageSize, true);
                }
            });
        } else {
            loadSelectPage(pageNo, pageSize, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any refresh, since every load path uses adapter and refreshListView.
        adapter = new ChannelPageAdapter(getContext());
        refreshListView = view.findViewById(R.id.cps_refreshlist);
        refreshListView.getListView().setAdapter(adapter);
        refreshListView.setRefreshListener(this);
    }
}
