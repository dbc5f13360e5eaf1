/*
 * Shows a channel page's audio items in a pull-to-refresh list and fetches them in one of two
 * ways. When the channel page has second-level categories, each page is one list request filtered
 * by the chosen category, sort, type and free flag. When it has none, page 1 is a combined load: a
 * RequestThread sends a hot-items request and a list request, waits on a two-count latch that both
 * callbacks count down, then posts one update to the main thread. Later pages without categories
 * use the plain list request. The latch, the thread and the two response fields are shared between
 * the network callbacks and that thread.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.HScrollRefreshListView;
import com.cydetec.zhidao.module.course.adapter.ChannelPageAudioAdapter;
import com.cydetec.zhidao.module.course.interfaces.SecondCategoriesRequestListener;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * Refresh, pull and load-more callbacks come from the list view, which gets this fragment as its
 * refresh listener; filter and category callbacks store the chosen index before asking the list to
 * refresh.
 */
public class ChannelPageAudioSecondFragment extends ChannelPageFragment {

    private HScrollRefreshListView mRefreshListView;
    private ChannelPageAudioAdapter mAdapter;

    /**
     * Non-null only while a combined first-page load is running: buildCountDown creates it with
     * count 2 and RequestThread clears it when done, so its presence tells the list callback
     * whether its result belongs to that load.
     */
    private CountDownLatch mCountDown;
    private RequestThread mRequestThread;
    /**
     * Hot items and first list page gathered by the combined load; both are reset to null at its
     * start, and a null value after the wait means that request failed or did not answer in time.
     */
    private List<ChannelPageItemInfo> mHotResponse;
    private PaginationInfo<ChannelPageItemInfo> mDataResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_audio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new ChannelPageAudioAdapter(getContext());
        mRefreshListView = (HScrollRefreshListView) view.findViewById(R.id.cpa_refreshlist);
        mRefreshListView.getListView().setAdapter(mAdapter);
        mRefreshListView.setRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Syncs the shared filter and category bars to this fragment's state, then starts the
        // first load through the list's refresh.
        updateUI();
        mRefreshListView.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any result runnable RequestThread posted under the same tag that has not run yet,
        // so a pending combined result is not applied after destruction.
        MainThreadHandler.cancelAllRunnables("ChannelPageAudioFragment");
        if (isRequesting()) {
            // Interrupting wakes the thread from its latch wait; the InterruptedException is
            // caught and logged inside run, whose finally clears the thread and latch.
            mRequestThread.interrupt();
            mRequestThread = null;
        }
    }

    @Override
    public void onRefresh() {
        if (mChannelPage == null) {
            return;
        }
        // With no second categories yet, they are fetched for the first category's sid; on success
        // the category bar is redrawn and page 1 is requested, which takes the filtered path if
        // categories came back.
        if (isCategoryEmpty()) {
            ChannelPageCategoryInfo category = mChannelPage.getFirstCategory();
            if (category == null) {
                mRefreshListView.refreshCompleteError();
                return;
            }
            int parentSid = category.getSid();
            mChannelPage.requestSecondCategory(parentSid, new SecondCategoriesRequestListener() {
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
    public void onPull() {
        if (mChannelPage == null) {
            return;
        }
        if (isCategoryEmpty()) {
            ChannelPageCategoryInfo category = mChannelPage.getFirstCategory();
            // Pull-to-refresh, like onRefresh, restarts from page 1.
            if (category == null) {
                mRefreshListView.refreshCompleteError();
                return;
            }
            int parentSid = category.getSid();
            mChannelPage.requestSecondCategory(parentSid, new SecondCategoriesRequestListener() {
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
        // Next page after the last loaded one, e.g. mPageNo 2 asks for page 3; without second
        // categories this reaches the plain list request rather than the combined load.
        requestData(mPageNo + 1, mPageSize, false);
    }

    @Override
    public void filterSort(int selectIndex) {
        super.filterSort(selectIndex);
        // The stored index is read by requestData on the next request.
        mSortIndex = selectIndex;
        mRefreshListView.autoRefresh();
    }

    @Override
    public void filterType(int selectIndex) {
        super.filterType(selectIndex);
        mTypeIndex = selectIndex;
        mRefreshListView.autoRefresh();
    }

    @Override
    public void filterChecked(int checked) {
        super.filterChecked(checked);
        mFreeChecked = checked;
        mRefreshListView.autoRefresh();
    }

    @Override
    public void category(int selectIndex) {
        super.category(selectIndex);
        mCategoryIndex = selectIndex;
        mRefreshListView.autoRefresh();
        if (mChannelPage == null) {
            return;
        }
        // Posts the same view statistic as updateUI, naming the selected second category and its
        // parent.
        List<ChannelPageCategoryInfo> secondCategories = mChannelPage.getSecondCategories();
        ChannelPageCategoryInfo categoryInfo = secondCategories.get(mCategoryIndex);
        Map<String, Object> customMap = new HashMap<>();
        customMap.put("zd_category1", categoryInfo.getParentName());
        customMap.put("zd_category2", categoryInfo.getName());
        DigStatisticsManager.getInstance().post("20199", "AppViewScreen", customMap);
    }

    @Override
    public void show() {
        if (isVisible()) {
            updateUI();
        }
    }

    /**
     * Requires mChannelPage to be non-null, which callers check first; a null list and an empty
     * list both count as empty.
     */
    protected boolean isCategoryEmpty() {
        List<ChannelPageCategoryInfo> categories = mChannelPage.getSecondCategories();
        return categories == null || categories.isEmpty();
    }

    private void updateUI() {
        if (mChannelPage == null) {
            return;
        }
        mChannelPage.setFilterVisible(true);
        // The filter bar is shown with item 1 hidden, and the sort, type and free-checkbox
        // controls are set from this fragment's stored state.
        mChannelPage.setFilterItemVisible(false, 1);
        mChannelPage.updateFilterSort(this.mSortIndex);
        mChannelPage.updateFilterType(this.mTypeIndex);
        mChannelPage.updateFreeChkState(this.mFreeChecked);
        // The category bar appears only when second categories exist; each time it is shown a view
        // statistic for the selected category is posted, and an index past the list end is logged
        // instead of thrown.
        if (isCategoryEmpty()) {
            mChannelPage.setCategoryVisible(false);
        } else {
            mChannelPage.updateCategory(mChannelPage.getSecondCategories(), this.mCategoryIndex);
            mChannelPage.setCategoryVisible(true);
            try {
                List<ChannelPageCategoryInfo> categories = mChannelPage.getSecondCategories();
                ChannelPageCategoryInfo categoryInfo = categories.get(mCategoryIndex);
                Map<String, Object> customMap = new HashMap<>(2);
                customMap.put("zd_category1", categoryInfo.getParentName());
                customMap.put("zd_category2", categoryInfo.getName());
                DigStatisticsManager.getInstance().post("20199", "AppViewScreen", customMap);
            } catch (IndexOutOfBoundsException e) {
                LogUtil.w(this.getClass().getSimpleName(), e.getMessage(), e);
            }
        }
    }

    private void requestData(int pageNo, int pageSize, final boolean headerRefresh) {
        // Without a channel page or first category there is nothing to request, so the list's
        // refresh ends with an error.
        if (mChannelPage == null || mChannelPage.getFirstCategory() == null) {
            mRefreshListView.refreshCompleteError();
            return;
        }
        ChannelPageCategoryInfo categoryInfo = mChannelPage.getFirstCategory();
        int parentSid = categoryInfo.getSid();
        try {
            int sid;
            int sort;
            int type;
            // Second-category index, sort and type come from stored indices mapped to codes by
            // mChannelPage; an out-of-range index throws IndexOutOfBoundsException, caught below
            // to end the refresh with an error. Without categories, sid is set to -1, which
            // selects the other branch.
            if (!isCategoryEmpty()) {
                List<ChannelPageCategoryInfo> categories = mChannelPage.getSecondCategories();
                categoryInfo = categories.get(getCategoryIndex());
                sid = categoryInfo.getSid();
                sort = mChannelPage.getFilterSortCode(getSortIndex());
                type = mChannelPage.getFilterTypeCode(getTypeIndex());
            } else {
                sid = -1;
                sort = 200;
                type = 0;
            }

            if (sid == -1) {
                // Without second categories the first page combines hot and list data
                if (pageNo == 1) {
                    requestDatas();
                } else {
                    requestData(pageNo, pageSize);
                }
            } else {
                Call call
                        = mChannelPage.getService().getChannelPageListData(parentSid, sid, sort, type, mFreeChecked, pageNo, pageSize);
                final int finalParentSid = parentSid;
                HttpUtil.request("channelpage:list_" + finalParentSid, call,
                        new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
                            @Override
                            public void onSuccess(PaginationInfo<ChannelPageItemInfo> result) {
                                if (mChannelPage == null || result == null) {
                                    return;
                                }
                                // When headerRefresh is true the page counter stays as it is;
                                // otherwise it follows the server, e.g. result page 3 sets mPageNo
                                // to 3 so the next load asks for 4.
                                mPageNo = headerRefresh ? mPageNo : result.getPageNo();
                                // The second argument is true for a header refresh or for page 1,
                                // and page 1 also scrolls the list to the top; refreshComplete is
                                // told whether more pages remain.
                                mAdapter.setAudioDatas(result.getPageList(), headerRefresh || result.isFirstPage());
                                if (result.isFirstPage()) {
                                    mRefreshListView.getListView().setSelection(0);
                                }
                                mRefreshListView.refreshComplete(!result.isLastPage());
                            }

                            @Override
                            public void onFailure(HttpCode error) {
                                // Skipped when mChannelPage is null, the same guard the other
                                // callbacks use.
                                if (mChannelPage != null) {
                                    mRefreshListView.refreshCompleteError();
                                }
                            }
                        });
            }

        } catch (IndexOutOfBoundsException e) {
            LogUtil.w(this.getClass().getSimpleName(), e.getMessage(), e);
            mRefreshListView.refreshCompleteError();
        }
    }

    /**
     * Fetches a page from the live-list-more endpoint without category or filter values and hands
     * it to the adapter; the first category's sid only names the request, so mChannelPage and its
     * first category must be non-null.
     */
    private void requestMoreData(int pageNo, int pageSize) {
        ChannelPageCategoryInfo category = mChannelPage.getFirstCategory();
        int sid = category.getSid();
        Call call = mChannelPage.getService().getChannelPageLiveListMoreData(pageNo, pageSize);
        HttpUtil.request("channelpage:list_" + sid, call,
                new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
                    @Override
                    public void onSuccess(PaginationInfo<ChannelPageItemInfo> result) {
                        if (mChannelPage == null || result == null) {
                            return;
                        }
                        mPageNo = result.getPageNo();
                        mAdapter.setAudioDatas(result.getPageList());
                        mRefreshListView.refreshComplete(!result.isLastPage());
                    }

                    @Override
                    public void onFailure(HttpCode error) {
                        if (mChannelPage != null) {
                            mRefreshListView.refreshCompleteError();
                        }
                    }
                });
    }

    private void requestHotData() {
        // Both outcomes count the latch down so RequestThread is not held for the whole timeout;
        // on failure mHotResponse stays null, which the thread turns into an error.
        HttpUtil.request("channelpage:list_audio_hot", mChannelPage.getService().getChannelPageAudioHotData(),
                new HttpResponse<List<ChannelPageItemInfo>>() {
                    @Override
                    public void onSuccess(List<ChannelPageItemInfo> result) {
                        if (mChannelPage != null) {
                            mHotResponse = result;
                            countDown();
                        }
                    }

                    @Override
                    public void onFailure(HttpCode error) {
                        if (mChannelPage != null) {
                            countDown();
                        }
                    }
                });
    }

    /**
     * This list request serves both as half of the combined first-page load and for later pages
     * without categories; whether a latch is waiting decides which role a response plays.
     */
    private void requestData(int pageNo, int pageSize) {
        ChannelPageCategoryInfo category = mChannelPage.getFirstCategory();
        int sid = category.getSid();
        int sort = mChannelPage.getFilterSortCode(getSortIndex());
        int freeChecked = mFreeChecked;
        Call call = mChannelPage.getService().getChannelPageAudioData(pageNo, pageSize, sort, freeChecked);
        HttpUtil.request("channelpage:list_" + sid, call,
                new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
                    @Override
                    public void onSuccess(PaginationInfo<ChannelPageItemInfo> result) {
                        if (mChannelPage == null) {
                            return;
                        }
                        // While a combined load is waiting, the result is stored for RequestThread
                        // and the callback stops; once the latch is gone, the result is handed to
                        // the adapter as a normal page.
                        if (countDown(result)) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }
                        mPageNo = result.getPageNo();
                        mAdapter.setAudioDatas(result.getPageList());
                        mRefreshListView.refreshComplete(!result.isLastPage());
                    }

                    @Override
                    public void onFailure(HttpCode error) {
                        if (mChannelPage != null) {
                            // During a combined load a failure only counts down, leaving
                            // mDataResponse null for RequestThread to report; otherwise it ends
                            // the refresh with an error.
                            if (!countDown()) {
                                mRefreshListView.refreshCompleteError();
                            }
                        }
                    }
                });
    }

    private void requestDatas() {
        // A latch that already exists means a combined load is under way, so a repeated refresh
        // returns without starting another.
        if (!buildCountDown()) {
            return;
        }
        if (isRequesting()) {
            return;
        }
        mRequestThread = new RequestThread();
        mRequestThread.start();
    }

    private boolean buildCountDown() {
        // The three latch helpers lock on the same class object, so creating the latch, counting
        // it down and storing a result do not interleave between the network callbacks and the
        // refresh path.
        synchronized (CountDownLatch.class) {
            if (mCountDown == null) {
                mCountDown = new CountDownLatch(2);
                return true;
            }
            return false;
        }
    }

    private boolean countDown() {
        synchronized (CountDownLatch.class) {
            CountDownLatch countDownLatch = mCountDown;
            // Returns true only when it counted a live latch; false tells the caller no combined
            // load is waiting, e.g. after a timed-out load has cleared it.
            if (countDownLatch != null && countDownLatch.getCount() > 0) {
                mCountDown.countDown();
                return true;
            }
            return false;
        }
    }

    private boolean countDown(PaginationInfo<ChannelPageItemInfo> result) {
        synchronized (CountDownLatch.class) {
            // The result is stored before counting down, so RequestThread sees it once the latch
            // opens.
            CountDownLatch countDownLatch = mCountDown;
            if (countDownLatch != null && countDownLatch.getCount() > 0) {
                mDataResponse = result;
                countDownLatch.countDown();
                return true;
            }
            return false;
        }
    }

    /**
     * Read once into a local so the null check and isAlive use the same thread even if run clears
     * the field meanwhile.
     */
    private boolean isRequesting() {
        RequestThread requestThread = mRequestThread;
        return requestThread != null && requestThread.isAlive();
    }

    /**
     * Requests hot and list data together and waits for both before filling the list.
     */
    public class RequestThread extends Thread {
        /**
         * Both requests are sent before waiting; the wait ends when both callbacks have counted
         * down or after 15 seconds, whichever comes first, and await's return value is ignored, so
         * a timeout shows up only as a null response.
         */
        @Override
        public void run() {
            try {
                mHotResponse = null;
                mDataResponse = null;
                requestHotData();
                requestData(1, mPageSize);
                mCountDown.await(15, TimeUnit.SECONDS);
                if (mChannelPage == null) {
                    return;
                }
                // Results are applied on the main thread under the tag that onDestroy cancels; hot
                // items and the list page go to the adapter together, and the page number comes
                // from the list result.
                MainThreadHandler.post("ChannelPageAudioFragment", new Runnable() {
                    @Override
                    public void run() {
                        if (mDataResponse == null || mHotResponse == null) {
                            mRefreshListView.refreshCompleteError();
                            return;
                        }
                        mPageNo = mDataResponse.getPageNo();
                        mAdapter.setAudioDatas(mHotResponse, mDataResponse.getPageList());
                        mRefreshListView.refreshComplete(!mDataResponse.isLastPage());
                    }
                });
            } catch (Exception e) {
                LogUtil.w(this.getClass().getSimpleName(), e.getMessage(), e);
            } finally {
                // Clearing both lets the next page-1 load build a new latch and thread; a list
                // response arriving after this point finds no latch and is handled as an ordinary
                // page.
                mRequestThread = null;
                mCountDown = null;
            }
        }
    }
}
