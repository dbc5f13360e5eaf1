/*
 * Lists live courses for a channel page, using the paging state, filter indexes and owning
 * mChannelPage inherited from ChannelPageFragment. Refresh and pull first fetch the second
 * categories when none are loaded, then load page 1; load-more asks for the page after mPageNo.
 * With no second category, the first page comes from the live-list endpoint and later pages from
 * requestMoreData. Otherwise, pages come from the channel list endpoint, filtered by second
 * category and sort code. Each callback ends the list's refresh state, and sort or category
 * changes store the new index and start an automatic refresh.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.ChannelPageLiveItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.HScrollRefreshListView;
import com.cydetec.zhidao.module.course.adapter.ChannelPageLiveAdapter;
import com.cydetec.zhidao.module.course.interfaces.SecondCategoriesRequestListener;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ChannelPageLiveSecondFragment extends ChannelPageFragment {

    /**
     * Fed by all three response handlers: it gets the whole live bean on a first live page, and
     * page lists otherwise.
     */
    private ChannelPageLiveAdapter mAdapter;
    private HScrollRefreshListView mRefreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_live, container, false);
    }

    /**
     * The adapter is created and attached here, before onActivityCreated starts the first refresh.
     */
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
        // updateUI runs before the refresh, so the page's filter and category controls show this
        // fragment's state when loading begins.
        super.onActivityCreated(savedInstanceState);
        updateUI();
        mRefreshListView.refresh();
    }

    @Override
    public void onRefresh() {
        // Without an owning page there is nothing to load, and the refresh state is left as it is.
        if (mChannelPage == null) {
            return;
        }
        // Second categories are fetched on demand; on success the controls are rebuilt and page 1
        // is requested, and on failure the list shows its error state.
        if (isCategoryEmpty()) {
            int firstSid = mChannelPage.getFirstCategory().getSid();
            mChannelPage.requestSecondCategory(firstSid, new SecondCategoriesRequestListener() {
                @Override
                public void onSuccess() {
                    updateUI();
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

    /**
     * Same steps as onRefresh, run for a manual pull.
     */
    @Override
    public void onPull() {
        if (mChannelPage == null) {
            return;
        }
        if (isCategoryEmpty()) {
            int firstSid = mChannelPage.getFirstCategory().getSid();
            mChannelPage.requestSecondCategory(firstSid, new SecondCategoriesRequestListener() {
                @Override
                public void onSuccess() {
                    updateUI();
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
        // Example: after page 2 has loaded, mPageNo is 2, so this asks for page 3 with the current
        // page size.
        requestData(mPageNo + 1, mPageSize, false);
    }

    @Override
    public void filterSort(int index) {
        super.filterSort(index);
        // The stored index is read back through getSortIndex when requestData picks the sort code.
        mSortIndex = index;
        mRefreshListView.autoRefresh();
    }

    @Override
    public void category(int index) {
        super.category(index);
        mCategoryIndex = index;
        // The refresh starts before the null check; the statistics event that follows records the
        // parent name and name of the chosen category.
        mRefreshListView.autoRefresh();
        if (mChannelPage == null) {
            return;
        }
        ChannelPageCategoryInfo category = mChannelPage.getSecondCategories().get(mCategoryIndex);
        Map<String, Object> digData = new HashMap<>();
        digData.put("zd_category1", category.getParentName());
        digData.put("zd_category2", category.getName());
        DigStatisticsManager.getInstance().post("20199", "AppViewScreen", digData);
    }

    @Override
    public void show() {
        // Controls are rebuilt only while this fragment is visible, so they are not rewritten when
        // it is not shown.
        if (isVisible()) {
            updateUI();
        }
    }

    /**
     * mChannelPage is dereferenced directly, so callers check it for null before calling this.
     */
    protected boolean isCategoryEmpty() {
        List<ChannelPageCategoryInfo> secondCategories = mChannelPage.getSecondCategories();
        return secondCategories == null || secondCategories.isEmpty();
    }

    private void updateUI() {
        if (mChannelPage == null) {
            return;
        }
        // The filter row is hidden, and the stored sort, type and free states are pushed back into
        // the page controls.
        mChannelPage.setFilterVisible(false);
        mChannelPage.updateFilterSort(mSortIndex);
        mChannelPage.updateFilterType(mTypeIndex);
        mChannelPage.updateFreeChkState(mFreeChecked);
        if (isCategoryEmpty()) {
            mChannelPage.setCategoryVisible(false);
        } else {
            List<ChannelPageCategoryInfo> categories = mChannelPage.getSecondCategories();
            mChannelPage.updateCategory(categories, mCategoryIndex);
            mChannelPage.setCategoryVisible(true);
            // The statistics event uses the current category; an index past the end of the list is
            // logged and skipped instead of thrown.
            try {
                ChannelPageCategoryInfo category = mChannelPage.getSecondCategories().get(mCategoryIndex);
                Map<String, Object> digData = new HashMap<>(2);
                digData.put("zd_category1", category.getParentName());
                digData.put("zd_category2", category.getName());
                DigStatisticsManager.getInstance().post("20199", "AppViewScreen", digData);
            } catch (IndexOutOfBoundsException e) {
                LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
            }
        }
    }

    private void requestData(int pageNo, int pageSize, final boolean history) {
        // A missing page or first category ends the refresh with an error instead of sending a
        // request.
        if (mChannelPage == null || mChannelPage.getFirstCategory() == null) {
            mRefreshListView.refreshCompleteError();
            return;
        }
        int firstSid = mChannelPage.getFirstCategory().getSid();
        try {
            // These defaults apply when no second categories exist: secondSid stays -1 and
            // sortCode stays 1, which routes the load to the live-list branch.
            int secondSid = -1;
            int sortCode = 1;
            if (!isCategoryEmpty()) {
                ChannelPageCategoryInfo category = mChannelPage.getSecondCategories().get(getCategoryIndex());
                secondSid = category.getSid();
                sortCode = mChannelPage.getFilterSortCode(getSortIndex());
            }

            if (secondSid == -1) {
                if (pageNo == 1) {
                    Call call = mChannelPage.getService().getChannelPageLiveListData();
                    // In this branch the tag is always "channelpage:list_-1", because secondSid is
                    // -1 here.
                    HttpUtil.request("channelpage:list_" + secondSid, call, new HttpResponse<ChannelPageLiveItemInfo>() {
                        @Override
                        public void onSuccess(final ChannelPageLiveItemInfo response) {
                            if (mChannelPage == null || response == null) {
                                return;
                            }
                            // The page number comes from the response's history part, and more
                            // loading is allowed unless that history is its last page; for
                            // example, history page 3 makes the next onLoadMore request page 4
                            // through requestMoreData.
                            mPageNo = response.getHistory().getPageNo();
                            mAdapter.setLiveDatas(response);
                            mRefreshListView.refreshComplete(!response.getHistory().isLastPage());

                        }

                        @Override
                        public void onFailure(HttpCode httpCode) {
                            if (mChannelPage == null) {
                                return;
                            }
                            mRefreshListView.refreshCompleteError();
                        }
                    });
                } else { // 第一页请求到历史浏览的最后一页，所以这里需要根据历史浏览的页数再请求下面的数据
                    requestMoreData(pageNo, pageSize);
                }
            } else {
                // A filtered request built from the first and second category ids, the sort code,
                // the fixed 0 and -1 arguments, and the requested page.
                Call call = mChannelPage.getService().getChannelPageListData(firstSid, secondSid, sortCode, 0, -1, pageNo, pageSize);
                HttpUtil.request("channelpage:list_" + firstSid, call, new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
                    @Override
                    public void onSuccess(final PaginationInfo<ChannelPageItemInfo> response) {
                        if (mChannelPage == null || response == null) {
                            return;
                        }
                        // When history is true, mPageNo is kept; every call in this file passes
                        // false, so mPageNo follows the response.
                        mPageNo = history ? mPageNo : response.getPageNo();
                        // The second argument is true for a history load or a first page.
                        mAdapter.setLiveDatas(response.getPageList(), history || response.isFirstPage());
                        if (response.isFirstPage()) {
                            mRefreshListView.getListView().setSelection(0);
                        }
                        // 判断是否为最后一页
                        mRefreshListView.refreshComplete(!response.isLastPage());
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        if (mChannelPage == null) {
                            return;
                        }
                        mRefreshListView.refreshCompleteError();
                    }
                });
            }
        } catch (IndexOutOfBoundsException e) {
            // An index past the end of the second-category list lands here; it is logged and ends
            // the refresh with an error.
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
            mRefreshListView.refreshCompleteError();
        }
    }

    /**
     * Reached only from requestData after its null checks, so mChannelPage and its first category
     * are not checked again here.
     */
    private void requestMoreData(int pageNo, int pageSize) {
        int firstSid = mChannelPage.getFirstCategory().getSid();
        Call call = mChannelPage.getService().getChannelPageLiveListMoreData(pageNo, pageSize);
        HttpUtil.request("channelpage:list_" + firstSid, call, new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
            @Override
            public void onSuccess(PaginationInfo<ChannelPageItemInfo> response) {
                if (mChannelPage == null || response == null) {
                    return;
                }
                mPageNo = response.getPageNo();
                // The one-argument setLiveDatas takes only the page list, unlike the first live
                // page, which passes the whole response bean.
                mAdapter.setLiveDatas(response.getPageList());
                mRefreshListView.refreshComplete(!response.isLastPage());
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (mChannelPage == null) {
                    return;
                }
                // A failed later page ends loading in the error state, and mPageNo keeps its
                // previous value.
                mRefreshListView.refreshCompleteError();
            }
        });
    }
}
