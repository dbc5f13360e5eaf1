/*
 * Shows an audio channel page as a pull-to-refresh list with hot items above a paged list. A
 * refresh or pull starts a RequestThread. That thread fires the hot-list request and the page-1
 * request together, then waits on a two-count latch until both callbacks arrive. It then posts the
 * combined result to the channel page's handler. Load-more finds no open latch, so its callback
 * updates the adapter directly. The latch and the two response fields are shared between the
 * network callbacks and the waiting thread. They are reset when the thread ends.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.HScrollRefreshListView;
import com.cydetec.zhidao.module.course.adapter.ChannelPageAudioAdapter;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public class ChannelPageAudioFragment extends ChannelPageFragment {
    private HScrollRefreshListView mRefreshListView;
    private ChannelPageAudioAdapter mAdapter;

    private RequestThread mRequestThread;
    /**
     * Non-null only while a full refresh is running. Its presence is what sends page callbacks
     * into the combined path instead of updating the list themselves.
     */
    private CountDownLatch mCountDown;
    /**
     * Filled by the callbacks and read on the handler after the latch opens; null here means that
     * request failed or did not answer in time.
     */
    private List<ChannelPageItemInfo> mHotResponse;
    private PaginationInfo<ChannelPageItemInfo> mDataResponse;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_audio, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new ChannelPageAudioAdapter(getContext());
        mRefreshListView = view.findViewById(R.id.cpa_refreshlist);
        mRefreshListView.getListView().setAdapter(mAdapter);
        mRefreshListView.setRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This page has no category or sort controls, so both bars are hidden before the first
        // load.
        mChannelPage.setCategoryVisible(false);
        mChannelPage.setSortVisible(false);
        mRefreshListView.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting makes the thread's await throw InterruptedException; the thread's finally
        // block then clears the latch.
        if (isRequesting()) {
            mRequestThread.interrupt();
            mRequestThread = null;
        }
    }

    @Override
    public void onRefresh() {
        requestDatas();
    }

    @Override
    public void onPull() {
        requestDatas();
    }

    @Override
    public void onLoadMore() {
        // Load-more goes through requestData while no latch is open, so the next page is applied
        // straight to the adapter.
        requestData(mPageNo + 1, mPageSize);
    }

    @Override
    public void show() {
        // Only the visible fragment may change the shared bars; a hidden one would overwrite
        // another page's category or sort state.
        if (isVisible()) {
            mChannelPage.setCategoryVisible(false);
            mChannelPage.setSortVisible(false);
        }
    }

    private void requestHotData() {
        final Call call = mChannelPage.getService().getChannelPageAudioHotData();
        HttpUtil.request("channelpage:list_audio_hot", call, new HttpResponse<List<ChannelPageItemInfo>>() {
            @Override
            public void onSuccess(List<ChannelPageItemInfo> response) {
                // mChannelPage is nulled on destroy, so responses arriving after that are ignored.
                if (mChannelPage != null) {
                    mHotResponse = response;
                    countDown();
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                if (mChannelPage != null) {
                    // Counting down on failure too lets the waiting thread move on at once rather
                    // than sit out its whole timeout.
                    countDown();
                }
            }
        });
    }

    private void requestData(int pageNo, int pageSize) {
        // The sid only tags the request; the audio endpoint itself takes just the page arguments.
        int sid = mChannelPage.getFirstCategory().getSid();
        final Call call = mChannelPage.getService().getChannelPageAudioData(pageNo, pageSize);
        HttpUtil.request("channelpage:list_" + sid, call, new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
            @Override
            public void onSuccess(PaginationInfo<ChannelPageItemInfo> response) {
                if (mChannelPage != null) {
                    // True only during a full refresh: the response has been stored and the
                    // RequestThread will build the list, so nothing more is done here.
                    if (countDown(response)) {
                        // The response was stored before counting down, so the waiting thread
                        // sees it once the latch opens.
                    } else {
                        if (response != null) {
                            mPageNo = response.getPageNo();
                            mAdapter.setAudioDatas(response.getPageList());
                            // The argument tells the list whether more pages can be loaded.
                            mRefreshListView.refreshComplete(!response.isLastPage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                if (mChannelPage != null) {
                    // False means no refresh is waiting on this request, so the failure is shown
                    // on the list directly.
                    if (!countDown()) {
                        mRefreshListView.refreshCompleteError();
                    }
                }
            }
        });
    }

    private void requestDatas() {
        // buildCountDown succeeds only when no latch exists, so a refresh or pull made while one
        // is running is ignored.
        if (buildCountDown() && !isRequesting()) {
            mRequestThread = new RequestThread();
            mRequestThread.start();
        }
    }

    private boolean buildCountDown() {
        // The lock is the CountDownLatch class object, shared by every instance. It makes the
        // check and set of mCountDown atomic against the callbacks' count-downs.
        synchronized (CountDownLatch.class) {
            if (mCountDown == null) {
                // Two counts: one for the hot list and one for page 1.
                mCountDown = new CountDownLatch(2);
                return true;
            }
            return false;
        }
    }

    private boolean countDown() {
        synchronized (CountDownLatch.class) {
            // Returns false when no refresh is running or both counts are already used, telling
            // the caller to handle its result itself.
            if (mCountDown != null && mCountDown.getCount() > 0) {
                mCountDown.countDown();
                return true;
            }
            return false;
        }
    }

    private boolean countDown(PaginationInfo<ChannelPageItemInfo> response) {
        synchronized (CountDownLatch.class) {
            if (mCountDown != null && mCountDown.getCount() > 0) {
                // Stored before counting down, so the value is already set when await returns in
                // the RequestThread.
                mDataResponse = response;
                mCountDown.countDown();
                return true;
            }
            return false;
        }
    }

    private boolean isRequesting() {
        return mRequestThread != null && mRequestThread.isAlive();
    }

    public class RequestThread extends Thread {
        @Override
        public void run() {
            try {
                // Clears the previous round's results so a failed request cannot leave stale data
                // that looks like success.
                mHotResponse = null;
                mDataResponse = null;

                requestHotData();
                requestData(1, mPageSize);
                // Returns once both callbacks have counted down or after 15 seconds. If the hot
                // request never answers, mHotResponse stays null and the error branch runs.
                mCountDown.await(15, TimeUnit.SECONDS);
                if (mChannelPage != null) {
                    // The adapter and list are touched only inside this posted Runnable, on the
                    // handler's thread.
                    mChannelPage.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Both parts are needed. If either request failed or timed out, the
                            // whole refresh is reported as an error.
                            if (mDataResponse != null && mHotResponse != null) {
                                mPageNo = mDataResponse.getPageNo();
                                mAdapter.setAudioDatas(mHotResponse, mDataResponse.getPageList());
                                mRefreshListView.refreshComplete(!mDataResponse.isLastPage());
                            } else {
                                mRefreshListView.refreshCompleteError();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success, timeout or interrupt, so the next requestDatas can build a
                // fresh latch and thread.
                mRequestThread = null;
                mCountDown = null;
            }
        }
    }
}
