/*
 * Shows the user's paged list of push notifications and marks them read on the server.
 * RefreshListView drives every load through the RefreshListener callbacks, and each load goes
 * through loadPushList. On success, loadPushList updates pageNo from the response, fills the
 * shared adapter and tells the list whether more pages exist. markMessageRead is fire-and-forget
 * and runs on open and on every pull-to-refresh.
 */
package com.cydetec.zhidao.module.message.activity;

import android.graphics.Color;
import android.os.Bundle;

import app.base2.BaseActivity;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.ConfigApiService;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.chat.PushItemInfo;
import com.cydetec.zhidao.bean.common.JsonResultInfo;
import com.cydetec.zhidao.bean.discovery.Pagination;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.push.PushMessageAdapter;

@Route(desc = "贝经院-发现-消息通知列表",
        value = {
                "zdapp://zhidao/push/list",
                "zhidao://zhidaovip.com/push/list"
        })
public class PushListActivity extends BaseActivity implements RefreshListView.RefreshListener {
    private ConfigApiService apiService;
    // Page number of the last response, taken from the server's own page number rather than
    // counted locally.
    private int pageNo = 1;
    private int pageSize = 20;
    private RefreshListView refreshListView;
    private PushMessageAdapter adapter;

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle style) {
        style.setTitleTextView("消息中心");
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useStatusBarTint() {
        return true;
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the current one, e.g. page 3 when pageNo is 2; pageNo only
        // changes once the response arrives.
        loadPushList(pageNo + 1, pageSize, false);
    }

    @Override
    public void onPullRefresh() {
        // Pulling down marks everything read again before reloading from page 1, so messages that
        // arrived since opening are also cleared.
        markMessageRead();
        loadPushList(1, pageSize, false);
    }

    @Override
    public void onRefresh() {
        // Reloads the current page instead of restarting at page 1.
        loadPushList(pageNo, pageSize, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_list);
        apiService = RetrofitUtil.createService(ConfigApiService.class);
        initViews();
    }

    private void initViews() {
        refreshListView = findView(R.id.view_refresh);
        adapter = new PushMessageAdapter(hostContext);
        refreshListView.getListView().setAdapter(adapter);
        refreshListView.setEmptyDefaultHint("暂无消息");
        refreshListView.setRefreshListener(this);
        // resetAndRefresh runs after the listener is set, so the refresh it starts can reach
        // onRefresh and the first page loads with no user action.
        refreshListView.resetAndRefresh();
        // Marks messages read at the same time the list loads, without waiting for it.
        markMessageRead();
    }

    private void loadPushList(int pageNo, int pageSize, final boolean loadMore) {
        HttpRequestHelper.enqueue("PushListActivity:getPushList", apiService.getPushList(pageNo, pageSize), new
                HttpCallback2<Pagination<PushItemInfo>>() {
                    @Override
                    public void onError(HttpCode httpCode) {
                        // loadMore is false on every call in this class, so a failed request
                        // always ends the refresh spinner in its error state.
                        if (!loadMore) {
                            refreshListView.finishRefreshWithError();
                        }
                    }

                    @Override
                    public void onSuccess(Pagination<PushItemInfo> pushItemInfoPagination) {
                        // A null body skips the whole block, so the list is never told the refresh
                        // finished.
                        if (pushItemInfoPagination != null) {
                            PushListActivity.this.pageNo = loadMore ? PushListActivity.this.pageNo : pushItemInfoPagination.getPageNo();
                            // The second argument is true exactly when the response is the first
                            // page, because loadMore is false here.
                            adapter.setItems(pushItemInfoPagination.getPageList(), loadMore || pushItemInfoPagination.isFirstPage());
                            if (pushItemInfoPagination.isFirstPage() && !loadMore) {
                                adapter.onFirstPageLoaded();
                            }
                            // Passing !isLastPage tells the list whether another onLoadMore may
                            // follow; on the last page it passes false, so paging stops.
                            refreshListView.finishRefresh(!pushItemInfoPagination.isLastPage());
                        }
                    }
                });
    }

    private void markMessageRead() {
        // Both callbacks are empty, so a failure here is silently ignored and never affects the
        // list.
        HttpRequestHelper.enqueue("PushListActivity:setMessageRead", apiService.setMessageRead(), new HttpCallback2<JsonResultInfo>() {
            @Override
            public void onError(HttpCode httpCode) {

            }

            @Override
            public void onSuccess(JsonResultInfo jsonResultInfo) {

            }
        });
    }
}
