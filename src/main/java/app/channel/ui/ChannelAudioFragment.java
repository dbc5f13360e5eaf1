/*
 * Loads and shows a channel's audio list: a full reload fetches the hot list and the first page in
 * parallel, and later pages are appended on load-more. A reload opens a two-count latch, starts
 * LoadThread, fires both requests and waits; each callback stores its result and counts down. The
 * thread then posts one main-thread task that shows both lists together or reports an error. Both
 * kinds of request share the page callback, which treats a response as load-more whenever no
 * reload latch is open.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.HScrollRefreshListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;

import app.channel.adapter.ChannelPageAudioAdapter;
import app.ui2.MainThreadTasks;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * 频道页 -- 音频列表
 */
public class ChannelAudioFragment extends BaseChannelFragment {

    private HScrollRefreshListView refreshList;

    private ChannelPageAudioAdapter audioAdapter;

    private LoadThread loadThread;
    /**
     * Non-null only while a full reload is running; each of the two callbacks counts it down once,
     * and LoadThread's finally clears it.
     */
    private CountDownLatch latch;
    /**
     * First-page response of the running reload, or null if it has not arrived or failed.
     */
    private PaginationInfo<ChannelPageItemInfo> hotPage;
    /**
     * Hot-list response of the running reload, or null if it has not arrived or failed.
     */
    private List<ChannelPageItemInfo> hotList;

    /**
     * Returns true only to the caller that creates the latch, so overlapping refresh triggers
     * start a single reload.
     */
    private boolean beginLoad() {
        synchronized (CountDownLatch.class) {
            if (latch == null) {
                latch = new CountDownLatch(2);
                return true;
            }
            return false;
        }
    }

    /**
     * Returns false when no reload is counting, which the page failure callback reads as a failed
     * load-more.
     */
    private boolean countDownLoad() {
        synchronized (CountDownLatch.class) {
            if (latch != null && latch.getCount() > 0) {
                latch.countDown();
                return true;
            }
            return false;
        }
    }

    /**
     * Like the plain variant, false means the response belongs to a load-more request rather than
     * a reload.
     */
    private boolean countDownLoad(PaginationInfo<ChannelPageItemInfo> result) {
        synchronized (CountDownLatch.class) {
            // The page is stored before counting down, so LoadThread sees it once the latch opens.
            if (latch != null && latch.getCount() > 0) {
                hotPage = result;
                latch.countDown();
                return true;
            }
            return false;
        }
    }

    private boolean isLoading() {
        return loadThread != null && loadThread.isAlive();
    }

    /**
     * Serves both the reload (page 1) and load-more (next page); the request key includes the
     * channel's sid.
     */
    private void requestPage(int page, int pageSize) {
        final int sid = host.getChannelInfo().getSid();
        final Call call = host
        .getService().getChannelPageAudioData(page, pageSize, 200, -1);
        HttpRequestHelper.request("channelpage:list_" + sid, call,
                new HttpCallback2<PaginationInfo<ChannelPageItemInfo>>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        if (host != null) {
                            final boolean isValid = countDownLoad();
                            if (!isValid) {
                                // Only a load-more failure ends the refresh here; reload failures
                                // are reported by LoadThread after the wait.
                                refreshList.finishRefreshWithError();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(PaginationInfo<ChannelPageItemInfo> result) {
                        if (host != null) {
                            final boolean isValid = countDownLoad(result);
                            // Load-more path, e.g. pageNo 2 requests page 3, the reply's pageNo 3
                            // is stored, and rows are appended while more pages remain.
                            if (!isValid && result != null) {
                                pageNo = result.getPageNo();
                                audioAdapter.appendData(result.getPageList());
                                refreshList.finishRefresh(!result.isLastPage());
                            }
                        }
                    }
                });
    }

    private void requestHotList() {
        final Call call = host.getService()
                .getChannelPageAudioHotData();
        HttpRequestHelper.request("channelpage:list_audio_hot", call,
                new HttpCallback2<List<ChannelPageItemInfo>>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        if (host != null) {
                            countDownLoad();
                        }
                    }

                    @Override
                    public void onSuccess(List<ChannelPageItemInfo> result) {
                        if (host != null) {
                            // Stored before counting down so LoadThread sees it after the latch
                            // opens; failure also counts down so the wait ends early.
                            hotList = result;
                            countDownLoad();
                        }
                    }
                });
    }

    private void startLoad() {
        if (beginLoad()) {
            // A reload whose latch was just created starts no new thread while an older one is
            // still alive.
            if (!isLoading()) {
                loadThread = new LoadThread();
                loadThread.start();
            }
        }
    }

    @Override
    public void refreshOnShow() {
        if (this.isVisible()) {
            host.showTopBar(false);
            host.showBottomBar(false);
        }
    }

    @Override
    public void onLoadMore() {
        // Continues after the last stored page, e.g. pageNo 1 after a reload requests page 2.
        requestPage(pageNo + 1, pageSize);
    }

    @Override
    public void onPullRefresh() {
        startLoad();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        host.showTopBar(false);
        host.showBottomBar(false);

        refreshList.resetAndRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_audio, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a result task still queued, so it cannot touch views after destroy.
        MainThreadTasks.cancelByTag(ChannelAudioFragment.class.getSimpleName());
        if (isLoading()) {
            // Interrupting makes latch.await throw, so the thread ends through its catch and
            // finally.
            loadThread.interrupt();
            loadThread = null;
        }
    }

    @Override
    public void onRefresh() {
        startLoad();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        audioAdapter = new ChannelPageAudioAdapter(getContext());

        refreshList = (HScrollRefreshListView) view.findViewById(R.id.cpa_refreshlist);
        refreshList.getListView().setAdapter(audioAdapter);
        refreshList.setRefreshListener(this);
    }

    public class LoadThread extends Thread {
        @Override
        public void run() {
            try {
                // Clears the previous reload's results so stale data cannot pass the null checks
                // below.
                hotList = null;
                hotPage = null;

                // Both requests go out before waiting; each callback counts the latch down once.
                requestHotList();
                requestPage(1, pageSize);
                // Returns when both responses arrived or after 15 seconds; on timeout the checks
                // below see whatever arrived.
                latch.await(15 /* seconds */, TimeUnit.SECONDS);

                if (host != null) {
                    // Tagged so onDestroy can cancel it before it runs.
                    MainThreadTasks.postWithTag(ChannelAudioFragment.class.getSimpleName(), new Runnable (){
                        @Override
                        public void run() {
                            // Both parts are required, e.g. a failed hot list with a good first
                            // page still ends in an error.
                            if (hotPage != null && hotList != null) {
                                pageNo = hotPage.getPageNo();
                                audioAdapter.setDataWithHot(hotList, hotPage.getPageList());
                                refreshList.finishRefresh(!hotPage.isLastPage());
                            } else {
                                refreshList.finishRefreshWithError();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.w(LoadThread.class.getSimpleName(), e.getMessage(), e);
            } finally {
                // Cleared even after an exception, so the next beginLoad can create a fresh latch.
                loadThread = null;
                latch = null;
            }
        }
    }
}
