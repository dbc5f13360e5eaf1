/*
 * Shows a channel's audio list with pull-to-refresh and load-more. When the presenter has no
 * categories, page 1 is a combined load: a worker thread sends a hot-list request and a first-page
 * request, waits up to 15 seconds on a two-count latch, then posts one main-thread task that shows
 * both or an error. Later pages, and any response that arrives with no latch waiting, update the
 * list directly. When categories exist, a single list request carries the category, stage, tab and
 * subId. The selection setters store the new value and then start the list's refresh.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.HScrollRefreshListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;

import app.dig.tracking.AnalyticsTracker;
import app.channel.adapter.ChannelPageAudioAdapter;
import app.channel.presenter.LoadCallback;
import app.ui2.MainThreadTasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public class ChannelAudioFragment2 extends BaseChannelFragment {

    private HScrollRefreshListView refreshList;
    private ChannelPageAudioAdapter adapter;

    /**
     * Non-null only while a combined load's worker thread runs; a new worker is created for each
     * page-1 load.
     */
    private LoadThread loadThread;
    /**
     * Non-null only during a combined load. It is created with count 2 by initLatch and cleared in
     * the worker's finally block.
     */
    private CountDownLatch latch;
    /**
     * Results of the two combined requests. A request that fails or times out leaves its field
     * null, which sends the posted task to the error branch.
     */
    private List<ChannelPageItemInfo> hotList;
    private PaginationInfo<ChannelPageItemInfo> audioPage;

    /**
     * Starts a combined load only if this call created the latch and no worker is alive. While a
     * latch exists, later calls do nothing.
     */
    private void startLoadThread() {
        if (initLatch() && !isLoadThreadAlive()) {
            loadThread = new LoadThread();
            loadThread.start();
        }
    }

    public class LoadThread extends Thread {

        @Override
        public void run() {
            try {
                // Cleared first so that results from an earlier load cannot be shown with the new
                // one.
                hotList = null;
                audioPage = null;

                // Both calls only enqueue requests; their callbacks count the latch down from
                // other threads.
                loadHotAudio();
                loadAudioPage(1, pageSize);

                // waits until both the hot list and the first audio page have answered
                latch.await(15, TimeUnit.SECONDS);

                // The await result is ignored. After a timeout, whichever result is still null
                // leads to the error branch.
                if (presenter != null) {
                    // Posted with a tag so that onDestroy can cancel it before it runs.
                    MainThreadTasks.postWithTag(LoadThread.class.getSimpleName(), new Runnable() {
                        @Override
                        public void run() {
                            if (audioPage != null && hotList != null) {
                                pageNo = audioPage.getPageNo();
                                adapter.setDataWithHot(hotList, audioPage.getPageList());
                                refreshList.finishRefresh(!audioPage.isLastPage());
                            } else {
                                refreshList.finishRefreshWithError();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.w(LoadThread.class.getSimpleName(), e.getMessage(), e);
            } finally {
                // Clearing both fields lets the next page-1 load start. Responses that arrive
                // later find no latch and take their direct paths instead.
                loadThread = null;
                latch = null;
            }
        }
    }

    private void loadHotAudio() {
        Call<List<ChannelPageItemInfo>> call = presenter.getService().getChannelPageAudioHotData();
        HttpRequestHelper.enqueue("channelpage:list_audio_hot", call, new HttpCallback2<List<ChannelPageItemInfo>>() {
            @Override
            public void onError(HttpCode httpCode) {
                if (presenter == null) {
                    return;
                }
                // An error still counts down, so the worker does not wait out the full 15 seconds;
                // hotList stays null and the result is shown as an error.
                countDownLatch();
            }

            @Override
            public void onSuccess(List<ChannelPageItemInfo> items) {
                if (presenter == null) {
                    return;
                }
                hotList = items;
                countDownLatch();
            }
        });
    }

    /**
     * Pushes this fragment's stored sort, filter, subId and category index to the presenter. When
     * categories exist, it also sends an analytics view event for the selected category.
     */
    private void reportCategoryView() {
        if (presenter == null) {
            return;
        }
        presenter.setRefreshing(true);
        presenter.setLoadingState(false, 1);
        presenter.selectCategory(sortIndex);
        presenter.scrollToTab(filterIndex);
        presenter.selectTab(subId);
        if (isCategoryEmpty()) {
            presenter.setShowEmpty(false);
        } else {
            presenter.setCategories(presenter.getCategories(), categoryIndex);
            presenter.setShowEmpty(true);
            try {
                ChannelPageCategoryInfo c = presenter.getCategories().get(categoryIndex);
                Map<String, Object> params = new HashMap<>(2);
                params.put("zd_category1", c.getParentName());
                params.put("zd_category2", c.getName());
                AnalyticsTracker.getInstance().track("20199", "AppViewScreen", params);
            } catch (IndexOutOfBoundsException e) {
                LogUtil.w(ChannelAudioFragment2.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    private boolean initLatch() {
        // All three latch helpers lock the same CountDownLatch class object. That makes
        // check-and-create and check-and-count atomic between the worker thread and the HTTP
        // callbacks.
        synchronized (CountDownLatch.class) {
            if (latch == null) {
                latch = new CountDownLatch(2);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when no combined load is waiting, which tells the caller to handle its
     * response itself.
     */
    private boolean countDownLatch() {
        synchronized (CountDownLatch.class) {
            if (latch != null && latch.getCount() > 0) {
                latch.countDown();
                return true;
            }
        }
        return false;
    }

    private boolean countDownLatch(PaginationInfo<ChannelPageItemInfo> page) {
        synchronized (CountDownLatch.class) {
            // The page is stored before counting down, so the load thread sees it once the latch
            // opens.
            if (latch != null && latch.getCount() > 0) {
                audioPage = page;
                latch.countDown();
                return true;
            }
        }
        return false;
    }

    private boolean isLoadThreadAlive() {
        // The field is read once into a local because the worker's finally block can null it at
        // any moment.
        Thread thread = loadThread;
        return thread != null && thread.isAlive();
    }

    /**
     * Requests one audio page, with courseTag taken from the sort index and with subId. The
     * response either feeds a waiting combined load or is appended to the list.
     */
    private void loadAudioPage(int pageNo, int pageSize) {
        int rootCategorySid = presenter.getSelectedCategory().getSid();
        int courseTag = presenter.getCourseCount(getSortIndex());
        Call<PaginationInfo<ChannelPageItemInfo>> call = presenter.getService()
                .getChannelPageAudioData(pageNo, pageSize, courseTag, subId);
        HttpRequestHelper.enqueue("channelpage:list_" + rootCategorySid, call, new HttpCallback2<PaginationInfo<ChannelPageItemInfo>>() {
            @Override
            public void onError(HttpCode httpCode) {
                if (presenter == null) {
                    return;
                }

                // Outside a combined load, an error ends the refresh directly.
                if (!countDownLatch()) {
                    refreshList.finishRefreshWithError();
                }
            }

            @Override
            public void onSuccess(PaginationInfo<ChannelPageItemInfo> page) {
                if (presenter == null) {
                    return;
                }

                // A null page inside a combined load still counts down with audioPage null, which
                // leads to the error branch. Outside one, a null page is ignored.
                if (!countDownLatch(page) && page != null) {
                    ChannelAudioFragment2.this.pageNo = page.getPageNo();
                    adapter.appendData(page.getPageList());
                    refreshList.finishRefresh(!page.isLastPage());
                }
            }
        });
    }

    /**
     * Stores the index and starts the refresh before the presenter check, so the refresh runs even
     * when no presenter is attached.
     */
    @Override
    public void onCategorySelected(int categoryIndex) {
        super.onCategorySelected(categoryIndex);

        this.categoryIndex = categoryIndex;

        refreshList.startRefresh();
        if (presenter == null) {
            return;
        }

        ChannelPageCategoryInfo c = presenter.getCategories().get(this.categoryIndex);
        Map<String, Object> params = new HashMap<>();
        params.put("zd_category1", c.getParentName());
        params.put("zd_category2", c.getName());
        AnalyticsTracker.getInstance().track("20199", "AppViewScreen", params);
    }

    @Override
    public void setFilterId(int subId) {
        super.setFilterId(subId);
        this.subId = subId;
        refreshList.startRefresh();
    }

    @Override
    public void setSortOrder(int sort) {
        super.setSortOrder(sort);

        sortIndex = sort;
        refreshList.startRefresh();
    }

    @Override
    public void setPriceFilter(int type) {
        super.setPriceFilter(type);

        filterIndex = type;
        refreshList.startRefresh();
    }

    @Override
    public void refreshOnShow() {
        // Skipped while hidden, so category state is not pushed for a fragment the user cannot
        // see.
        if (isVisible()) {
            reportCategoryView();
        }
    }

    /**
     * Asks for pageNo + 1. pageNo itself changes only when that page's response arrives, so a
     * failed request leaves it unchanged.
     */
    @Override
    public void onLoadMore() {
        loadListPage(pageNo + 1, pageSize, false);
    }

    /**
     * If categories are not loaded yet but a root category is selected, courses are loaded first;
     * on success the category view is reported and page 1 loads.
     */
    @Override
    public void onPullRefresh() {
        if (presenter == null) {
            return;
        }

        if (isCategoryEmpty() && presenter.getSelectedCategory() != null) {
            int rootCategorySid = presenter.getSelectedCategory().getSid();
            presenter.loadCourses(rootCategorySid, new LoadCallback() {
                @Override
                public void onFailure() {
                    refreshList.finishRefreshWithError();
                }

                @Override
                public void onSuccess() {
                    reportCategoryView();
                    loadListPage(1, pageSize, false);
                }
            });
        } else {
            loadListPage(1, pageSize, false);
        }
    }

    /**
     * Defaults of -1, 200 and 0 apply when there are no categories, and categorySid -1 selects the
     * audio path. For example, with no categories, pageNo 1 starts the combined load and pageNo 3
     * calls loadAudioPage(3, pageSize).
     */
    private void loadListPage(int pageNo, int pageSize, boolean keepPosition) {
        if (presenter == null || presenter.getSelectedCategory() == null) {
            refreshList.finishRefreshWithError();
            return;
        }
        int rootCategorySid = presenter.getSelectedCategory().getSid();
        try {
            int categorySid = -1;
            int customerStage = 200;
            int filterTabId = 0;
            if (!isCategoryEmpty()) {
                categorySid = presenter.getCategories().get(getCategoryIndex()).getSid();
                customerStage = presenter.getCourseCount(getSortIndex());
                // An index past the end of the categories throws IndexOutOfBoundsException, which
                // is logged and ends the refresh with an error.
                filterTabId = presenter.getTabIndexOf(getFilterIndex());
            }

            if (categorySid == -1) {
                if (pageNo == 1) {
                    startLoadThread();
                } else {
                    loadAudioPage(pageNo, pageSize);
                }
            } else {
                Call<PaginationInfo<ChannelPageItemInfo>> call = presenter.getService()
                        .getChannelPageListData(rootCategorySid, categorySid, customerStage, filterTabId,
                                subId, pageNo, pageSize);
                HttpRequestHelper.enqueue("channelpage:list_" + rootCategorySid, call, new HttpCallback2<PaginationInfo<ChannelPageItemInfo>>() {
                    @Override
                    public void onError(HttpCode httpCode) {
                        if (presenter == null) {
                            return;
                        }
                        refreshList.finishRefreshWithError();
                    }

                    @Override
                    public void onSuccess(PaginationInfo<ChannelPageItemInfo> info) {
                        if (presenter == null || info == null) {
                            return;
                        }
                        // With keepPosition the current page number is kept; otherwise the page
                        // number comes from the response.
                        ChannelAudioFragment2.this.pageNo = keepPosition ? ChannelAudioFragment2.this.pageNo : info.getPageNo();
                        adapter.updateItems(info.getPageList(), keepPosition || info.isFirstPage());
                        if (info.isFirstPage()) {
                            // Scrolls back to the top when the first page is shown.
                            refreshList.getListView().setSelection(0);
                        }
                        refreshList.finishRefresh(!info.isLastPage());
                    }
                });
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtil.w(ChannelAudioFragment2.class.getSimpleName(), e.getMessage(), e);
            refreshList.finishRefreshWithError();
        }
    }

    @Override
    public void onRefresh() {
        if (presenter == null) {
            return;
        }

        if (isCategoryEmpty() && presenter.getSelectedCategory() != null) {
            int rootCategorySid = presenter.getSelectedCategory().getSid();
            presenter.loadCourses(rootCategorySid, new LoadCallback() {
                @Override
                public void onFailure() {
                    refreshList.finishRefreshWithError();
                }

                @Override
                public void onSuccess() {
                    reportCategoryView();
                    // Reloads from page 1. When there are no categories, this goes through the
                    // combined load.
                    loadListPage(1, pageSize, false);
                }
            });
        } else {
            loadListPage(1, pageSize, false);
        }
    }

    /**
     * The base class has already attached the presenter by this point, so reportCategoryView can
     * use it. refreshList comes from onViewCreated, which runs earlier.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reportCategoryView();
        refreshList.resetAndRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_audio, container, false);
    }

    /**
     * super clears the presenter so pending callbacks return early. Cancelling the posted task
     * stops it from touching destroyed views, and the interrupt ends the worker's await with an
     * exception that run catches.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainThreadTasks.cancelByTag(LoadThread.class.getSimpleName());
        if (isLoadThreadAlive()) {
            loadThread.interrupt();
            loadThread = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new ChannelPageAudioAdapter(getContext());
        refreshList = view.findViewById(R.id.cpa_refreshlist);
        refreshList.getListView().setAdapter(adapter);
        refreshList.setRefreshListener(this);
    }

    /**
     * A null list counts as empty. The presenter must be non-null here because it is dereferenced
     * without a check.
     */
    protected boolean isCategoryEmpty() {
        List<ChannelPageCategoryInfo> categories = presenter.getCategories();
        return categories == null || categories.isEmpty();
    }
}
