/*
 * Shows a channel's live list in a pull-to-refresh list and pages through it using the presenter's
 * service. The list's refresh, pull-down and load-more callbacks all go through loadChannelPage,
 * which picks one of three requests. With no known category id, page 1 uses the live endpoint and
 * later pages use loadLiveMoreData; otherwise it uses the category list endpoint. Each response
 * updates the inherited pageNo, fills the adapter and ends the list's refresh state, offering more
 * only while the page is not the last. applyCategoryState copies the stored sort, filter, tab and
 * category indexes into the shared presenter and records a page-view. onViewCreated must run
 * before any of these, since they use the adapter and list it creates.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dig.tracking.AnalyticsTracker;
import app.channel.adapter.ChannelPageLiveAdapter;
import app.channel.presenter.ChannelPageView;
import app.channel.presenter.LoadCallback;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.ChannelPageLiveItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.HScrollRefreshListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 直播
 */
public class ChannelLiveFragment extends BaseChannelFragment {

    /**
     * Page 1 of the live list arrives through setLiveData, whole category pages through
     * updateItems, and later live pages through appendData.
     */
    private ChannelPageLiveAdapter adapter;
    /**
     * Set in onViewCreated; loads end by calling finishRefresh or finishRefreshWithError on it, so
     * its refresh indicator does not stay open.
     */
    private HScrollRefreshListView refreshListView;

    /**
     * Requests page pageNo and ends the list's refresh. Without categories, cateId stays -1 and
     * courseCount stays 1; otherwise both come from the stored category and sort indexes. Every
     * caller in this class passes isPullDown false, so pageNo is taken from the response.
     */
    private void loadChannelPage(final int pageNo, int pageSize, final boolean isPullDown) {
        // Without a presenter or a selected category there is no masterId to request, so the
        // refresh is ended with an error.
        if (presenter == null || presenter.getSelectedCategory() == null) {
            refreshListView.finishRefreshWithError();
            return;
        }

        int masterId = presenter.getSelectedCategory().getSid();
        try {
            int cateId = -1;
            int courseCount = 1;

            if (!isCategoryEmpty()) {
                // Can throw IndexOutOfBoundsException if the stored index exceeds the list; it is
                // caught and logged below, and the refresh is then ended with an error.
                cateId = presenter.getCategories().get(getCategoryIndex()).getSid();
                courseCount = presenter.getCourseCount(getSortIndex());
            }

            // A cateId of -1 means no category id is known, either because the list is empty or
            // because the category's sid is -1; such pages come from the live endpoints instead of
            // the category list.
            if (cateId == -1) {
                if (pageNo == 1) {
                    // The page-1 live request takes no paging arguments; its paging state comes
                    // back in data.getHistory().
                    Call<ChannelPageLiveItemInfo> call = presenter.getService().getChannelPageLiveListData();
                    // cateId is -1 in this branch, so the request key is always
                    // "channelpage:list_-1".
                    String url = "channelpage:list_" + cateId;
                    HttpRequestHelper.enqueue(url, call, new HttpCallback2<ChannelPageLiveItemInfo>() {
                        @Override
                        public void onFailure(HttpCode errorInfo) {
                            // The presenter can be null by the time a response arrives; the
                            // callback then touches no views.
                            if (presenter == null) {
                                return;
                            }
                            refreshListView.finishRefreshWithError();
                        }

                        @Override
                        public void onSuccess(ChannelPageLiveItemInfo data) {
                            if (presenter == null || data == null) {
                                return;
                            }

                            // The history page drives later paging: if it reports pageNo 1 and is
                            // not the last page, onLoadMore asks for page 2, which goes to
                            // loadLiveMoreData.
                            ChannelLiveFragment.this.pageNo = data.getHistory().getPageNo();
                            adapter.setLiveData(data);
                            refreshListView.finishRefresh(!data.getHistory().isLastPage());
                        }
                    });
                    return;
                } else {
                    // 使用分页接口
                    loadLiveMoreData(pageNo, pageSize);
                    return;
                }
            }

            // The fourth and fifth arguments, which the master tab fills with a sku id and subId,
            // are fixed at 0 and -1 here.
            Call<PaginationInfo<ChannelPageItemInfo>> call = presenter.getService().getChannelPageListData(
                    masterId, cateId, courseCount, 0, -1, pageNo, pageSize
            );
            // Keyed by masterId, unlike the live requests, whose keys use cateId.
            String url = "channelpage:list_" + masterId;
            HttpRequestHelper.enqueue(url, call, new HttpCallback2<PaginationInfo<ChannelPageItemInfo>>() {
                @Override
                public void onFailure(HttpCode errorInfo) {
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

                    // A pull-down keeps the current pageNo; otherwise the server's page number is
                    // stored so that onLoadMore asks for the one after it.
                    ChannelLiveFragment.this.pageNo = isPullDown ? ChannelLiveFragment.this.pageNo : pageInfo.getPageNo();
                    // The second argument is true on a pull-down or a first page; since callers
                    // here never pass a pull-down, it equals isFirstPage, e.g. true for page 1 and
                    // false for page 3.
                    adapter.updateItems(pageInfo.getPageList(), isPullDown || pageInfo.isFirstPage());
                    if (pageInfo.isFirstPage()) {
                        // 切换后置顶
                        refreshListView.getListView().setSelection(0);
                    }
                    // Load-more stays available only while the server reports that this is not the
                    // last page.
                    refreshListView.finishRefresh(!pageInfo.isLastPage());
                }
            });
        } catch (IndexOutOfBoundsException e) {
            // The category lookup failed before any request was sent, so no callback will end the
            // refresh; it is ended here.
            LogUtil.w(ChannelLiveFragment.class.getSimpleName(), e.getMessage(), e);
            refreshListView.finishRefreshWithError();
        }
    }

    /**
     * Fetches later pages of the live list when no category id is known and appends them. It is
     * called only from loadChannelPage after that method's null checks, so presenter and the
     * selected category are set here.
     */
    private void loadLiveMoreData(final int pageNo, int pageSize) {
        // The selected category's sid is used only to build the request key.
        int cateId = presenter.getSelectedCategory().getSid();
        Call<PaginationInfo<ChannelPageItemInfo>> call = presenter.getService().getChannelPageLiveListMoreData(pageNo, pageSize);
        String url = "channelpage:list_" + cateId;
        HttpRequestHelper.enqueue(url, call, new HttpCallback2<PaginationInfo<ChannelPageItemInfo>>() {
            @Override
            public void onFailure(HttpCode errorInfo) {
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

                // Stores the server's page number so that the next onLoadMore continues after it.
                ChannelLiveFragment.this.pageNo = pageInfo.getPageNo();
                // Appends instead of replacing, since page 1 of this list was already set through
                // setLiveData.
                adapter.appendData(pageInfo.getPageList());
                refreshListView.finishRefresh(!pageInfo.isLastPage());
            }
        });
    }

    /**
     * Copies this fragment's stored indexes into the shared presenter so its header matches this
     * tab, then logs a page-view. It runs when the activity is created, when the fragment is
     * shown, and after courses load.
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
                LogUtil.w(ChannelLiveFragment.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    /**
     * Stores the new index before autoRefresh so that the reload it starts uses the new category,
     * then logs a page-view for that category.
     */
    @Override
    public void onCategorySelected(int index) {
        super.onCategorySelected(index);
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

    /**
     * Stores the sort index, which selects courseCount in the next request, then reloads.
     */
    @Override
    public void setSortOrder(int sortIndex) {
        super.setSortOrder(sortIndex);
        this.sortIndex = sortIndex;
        refreshListView.autoRefresh();
    }

    @Override
    public void refreshOnShow() {
        // Only a visible fragment writes its state into the shared presenter, so hidden tabs leave
        // it alone.
        if (isVisible()) {
            applyCategoryState();
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the stored one, e.g. pageNo 2 requests page 3.
        loadChannelPage(pageNo + 1, pageSize, false);
    }

    /**
     * Reads presenter without a null check, so callers must check it first; a null list and an
     * empty list both count as empty.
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

        // With no categories loaded yet, courses for the selected master are fetched first, and
        // then category state is re-applied and page 1 is requested. If no category is selected
        // either, loadChannelPage ends the refresh with an error.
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
                    loadChannelPage(1, pageSize, false);
                }
            });
        } else {
            loadChannelPage(1, pageSize, false);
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
        return inflater.inflate(R.layout.fragment_channel_page_live, container, false);
    }

    @Override
    public void onRefresh() {
        if (presenter == null) {
            return;
        }

        // Same as onPullRefresh: reloads from page 1, so the list is replaced rather than
        // appended.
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
                    loadChannelPage(1, pageSize, false);
                }
            });
        } else {
            loadChannelPage(1, pageSize, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any refresh, since every load path uses adapter and refreshListView.
        adapter = new ChannelPageLiveAdapter(getContext());
        refreshListView = view.findViewById(R.id.cpl_refreshlist);
        refreshListView.getListView().setAdapter(adapter);
        refreshListView.setRefreshListener(this);
    }
}
