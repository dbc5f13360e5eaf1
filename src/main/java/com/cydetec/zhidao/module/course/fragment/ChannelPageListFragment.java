/*
 * Shows a general channel list, filtered by an optional second-level category and a sort order.
 * When the channel page has no second categories yet, refresh and pull first request them. Only
 * after that do they update the category and sort bars and load data. Category and sort changes
 * store the new index and start an automatic refresh. Category views are reported as statistics
 * events.
 */
package com.cydetec.zhidao.module.course.fragment;

import com.cydetec.zhidao.module.course.interfaces.SecondCategoriesRequestListener;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.zhidao.R;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.course.activity.ChannelPageActivity;
import com.cydetec.zhidao.module.course.adapter.ChannelPageListAdapter;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ChannelPageListFragment extends ChannelPageFragment {
    private RefreshListView mRefreshListView;
    private ChannelPageListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new ChannelPageListAdapter(getContext());
        mRefreshListView = view.findViewById(R.id.cpl_refreshlist);
        mRefreshListView.getListView().setAdapter(mAdapter);
        mRefreshListView.setRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateUI();
        mRefreshListView.refresh();
    }

    @Override
    public void onRefresh() {
        // Without second categories there is no category id to filter by, so they are fetched
        // before loading.
        if (isCategoryEmpty()) {
            int sid = mChannelPage.getFirstCategory().getSid();
            mChannelPage.requestSecondCategory(sid, new SecondCategoriesRequestListener() {
                @Override
                public void onSuccess() {
                    // The page may have been destroyed while the categories were loading.
                    if (mChannelPage == null) {
                        return;
                    }
                    updateUI();
                    // A refresh reloads the page already shown rather than going back to page 1.
                    requestData(mPageNo, mPageSize, true);
                }

                @Override
                public void onFailure() {
                    mRefreshListView.refreshCompleteError();
                }
            });
        } else {
            requestData(mPageNo, mPageSize, true);
        }
    }

    @Override
    public void onPull() {
        if (isCategoryEmpty()) {
            int sid = mChannelPage.getFirstCategory().getSid();
            mChannelPage.requestSecondCategory(sid, new SecondCategoriesRequestListener() {
                @Override
                public void onSuccess() {
                    if (mChannelPage == null) {
                        return;
                    }
                    updateUI();
                    // A pull always starts again from page 1.
                    requestData(1, mPageSize, false);
                }

                @Override
                public void onFailure() {
                    mRefreshListView.refreshCompleteError();
                }
            });
        } else {
            requestData(1, mPageSize, false);
        }
    }

    @Override
    public void onLoadMore() {
        requestData(mPageNo + 1, mPageSize, false);
    }

    @Override
    public void sort(int code) {
        super.sort(code);

        // The new sort takes effect through the refresh, since requestData reads mSortIndex.
        mSortIndex = code;
        mRefreshListView.autoRefresh();
    }

    @Override
    public void category(int index) {
        super.category(index);

        mCategoryIndex = index;
        mRefreshListView.autoRefresh();

        // Reports which first- and second-level category is now viewed.
        ChannelPageCategoryInfo info = mChannelPage.getSecondCategories().get(mCategoryIndex);
        Map<String, Object> params = new HashMap<>();
        params.put("zd_category1", info.getParentName());
        params.put("zd_category2", info.getName());
        DigStatisticsManager.post("20199", "AppViewScreen", params);
    }

    @Override
    public void show() {
        if (isVisible()) {
            updateUI();
        }
    }

    protected boolean isCategoryEmpty() {
        List<ChannelPageCategoryInfo> categories = mChannelPage.getSecondCategories();
        // A null list counts as empty.
        return categories == null || categories.isEmpty();
    }

    private void updateUI() {
        if (mChannelPage != null) {
            if (isCategoryEmpty()) {
                mChannelPage.setCategoryVisible(false);
                mChannelPage.setSortVisible(false);
            } else {
                // Pushes the category list and current selection to the shared bars before showing
                // them.
                mChannelPage.updateCategory(mChannelPage.getSecondCategories(), mCategoryIndex);
                mChannelPage.setCategoryVisible(true);
                mChannelPage.updateSort(mSortIndex);
                mChannelPage.setSortVisible(true);
                ChannelPageCategoryInfo info = mChannelPage.getSecondCategories().get(mCategoryIndex);
                Map<String, Object> params = new HashMap<>();
                params.put("zd_category1", info.getParentName());
                params.put("zd_category2", info.getName());
                // Sent on every updateUI with categories, so returning to this tab posts the view
                // event again.
                DigStatisticsManager.post("20199", "AppViewScreen", params);
            }
        }
    }

    private void requestData(int pageNo, int pageSize, final boolean isReload) {
        int firstCategoryId = mChannelPage.getFirstCategory().getSid();

        // With no second categories, the request uses -1 as the category id and sort code 1.
        int id = -1;
        int sortCode = 1;

        if (!isCategoryEmpty()) {
            id = mChannelPage.getSecondCategories().get(getCategoryIndex()).getSid();
            sortCode = mChannelPage.getSortCode(getSortIndex());
        }

        final Call call = mChannelPage.getService().getChannelPageListData(firstCategoryId, id, sortCode, pageNo, pageSize);
        HttpUtil.request("channelpage:list_" + firstCategoryId, call, new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
            @Override
            public void onSuccess(PaginationInfo<ChannelPageItemInfo> response) {
                if (mChannelPage != null && response != null) {
                    // On reload the current page number is kept: with mPageNo 3, a refresh reloads
                    // page 3 and mPageNo stays 3. Otherwise it follows the server's page number.
                    mPageNo = isReload ? mPageNo : response.getPageNo();
                    // The second argument asks the adapter to replace its data instead of adding
                    // to it. This happens on reload or when the server returns the first page.
                    mAdapter.setDatas(response.getPageList(), isReload || response.isFirstPage());
                    if (response.isFirstPage()) {
                        // After a first page, the list scrolls back to the top.
                        mRefreshListView.getListView().setSelection(0);
                    }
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
