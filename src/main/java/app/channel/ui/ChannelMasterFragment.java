/*
 * Shows a channel's main course list, filtered by sort order, price and tab, in a pull-to-refresh
 * list. Each setter stores its choice in an inherited field and calls autoRefresh. Pull-down,
 * refresh and load-more all go through loadMasterPage, which builds the request from those fields.
 * applyFilterState copies the same fields into the shared presenter when the fragment is created
 * or shown.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.channel.adapter.ChannelPageMasterAdapter;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;

import retrofit2.Call;

/**
 * 主课程
 */
public class ChannelMasterFragment extends BaseChannelFragment {

    private ChannelPageMasterAdapter adapter;
    private RefreshListView refreshListView;

    /**
     * Requests one page with no category (-1), taking courseCount from the sort index, a sku id
     * from the price filter and subId from the tab. It dereferences presenter and its selected
     * category without checks, so both must be set before a refresh starts.
     */
    private void loadMasterPage(final int pageNo, int pageSize, final boolean isPullDown) {
        int courseCount = presenter.getCourseCount(getSortIndex());
        int skuId = presenter.getTabIndexOf(getFilterIndex());
        int masterId = presenter.getSelectedCategory().getSid();
        Call<PaginationInfo<ChannelPageItemInfo>> call = presenter.getService().getChannelPageListData(
                masterId, -1, courseCount, skuId, subId, pageNo, pageSize
        );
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
                // onRefresh passes true with the current pageNo, so the page reloads in place: on
                // page 3 it asks for page 3 again and pageNo stays 3. Pull-down and load-more
                // store the server's page number instead.
                ChannelMasterFragment.this.pageNo = isPullDown ? ChannelMasterFragment.this.pageNo : pageInfo.getPageNo();
                // The second argument is true for a refresh or a first page, and false for later
                // pages reached by load-more.
                adapter.replaceItems(pageInfo.getPageList(), isPullDown || pageInfo.isFirstPage());
                refreshListView.finishRefresh(!pageInfo.isLastPage());
            }
        });
    }

    /**
     * Unlike the category tabs, this marks the presenter as refreshing and loading, and passes
     * setShowEmpty(false) whenever a presenter exists.
     */
    private void applyFilterState() {
        if (presenter == null) {
            return;
        }

        presenter.setRefreshing(true);
        presenter.setLoadingState(true, 1);
        presenter.selectCategory(sortIndex);
        presenter.scrollToTab(filterIndex);
        presenter.selectTab(subId);
        presenter.setShowEmpty(false);
    }

    @Override
    public void setFilterId(int filterId) {
        // Each setter stores its value before autoRefresh so that the request built by
        // loadMasterPage uses it.
        super.setFilterId(filterId);
        this.subId = filterId;
        refreshListView.autoRefresh();
    }

    @Override
    public void setSortOrder(int sortIndex) {
        super.setSortOrder(sortIndex);
        this.sortIndex = sortIndex;
        refreshListView.autoRefresh();
    }

    @Override
    public void setPriceFilter(int priceIndex) {
        super.setPriceFilter(priceIndex);
        this.filterIndex = priceIndex;
        refreshListView.autoRefresh();
    }

    @Override
    public void refreshOnShow() {
        if (isVisible()) {
            applyFilterState();
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the stored one, e.g. pageNo 2 requests page 3.
        loadMasterPage(pageNo + 1, pageSize, false);
    }

    @Override
    public void onPullRefresh() {
        // Starts over from page 1; the response's page number then replaces the stored pageNo.
        loadMasterPage(1, pageSize, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        applyFilterState();
        refreshListView.resetAndRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_master, container, false);
    }

    @Override
    public void onRefresh() {
        loadMasterPage(pageNo, pageSize, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the refresh started in onActivityCreated, which uses adapter and
        // refreshListView.
        adapter = new ChannelPageMasterAdapter(getContext());
        refreshListView = view.findViewById(R.id.cpm_refreshlist);
        refreshListView.getListView().setAdapter(adapter);
        refreshListView.setRefreshListener(this);
    }
}
