/*
 * Shows the current user's weekly study ranking for their shop as a pull-to-refresh list, with a
 * header line giving the shop name and the user's own rank. onCreate builds the list, the adapter
 * and the API service, then starts a refresh. Both refresh paths reload the whole ranking in one
 * request, and load-more does nothing. Praise and cancel-praise taps from the adapter are sent to
 * the server through the same service.
 */
package com.cydetec.zhidao.module.study.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.study.StudyApiService;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.study.SotreRankInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.share.ActivityUtils;

import app.net.ApiCallback;

import study.adapter.StudyRankAdapter;

import org.json.JSONObject;

import app.base2.BaseActivity;

public class StudyRankListActivity extends BaseActivity implements RefreshListView.RefreshListener {

    private RefreshListView refreshListView;
    private StudyRankAdapter adapter;
    private View headerView;
    private StudyApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_rank);
        initViews();
        // Comes after initViews, so the adapter and apiService exist before any load request is
        // made.
        refreshListView.resetAndRefresh();
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle style) {
        style.setTitleTextView("学习排行榜");
    }

    private void initViews() {
        refreshListView = findViewById(R.id.st_refreshlistview);
        refreshListView.setLoadFinishHint("没有更多记录了");
        refreshListView.setRefreshListener(this);
        adapter = new StudyRankAdapter(this);
        refreshListView.getListView().setAdapter(adapter);

        setPraiseCallbacks();

        // Set after the praise callbacks, which is enough because those callbacks only run on
        // later taps.
        apiService = RetrofitUtil.createService(StudyApiService.class);
    }

    private void setPraiseCallbacks() {
        // The adapter is created in initViews just before this call; the check only guards a call
        // made earlier than that.
        if (adapter == null) {
            return;
        }
        adapter.setPraiseCallback(new StudyRankAdapter.PraiseCallback() {
            @Override
            public void confirmPraise(long userId) {
                confirmPraiseRequest(userId);
            }

            @Override
            public void cancelPraise(long userId) {
                cancelPraiseRequest(userId);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadStoreRank();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onPullRefresh() {
        loadStoreRank();
    }

    private void confirmPraiseRequest(long userId) {
        // Neither outcome changes the screen; the request is only sent.
        HttpRequestHelper.enqueue("rankList:confirmPraise", apiService.confirmPraise(userId), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onError(HttpCode errcode) {

            }
        });
    }

    private void cancelPraiseRequest(long userId) {
        HttpRequestHelper.enqueue("rankList:cancelPraise", apiService.cancelPraise(userId), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onError(HttpCode errcode) {

            }
        });
    }

    private void loadStoreRank() {
        HttpRequestHelper.enqueue("rankList:storeRank", apiService.getStudyStoreRank(), new HttpCallback2<SotreRankInfo>() {
            @Override
            public void onSuccess(SotreRankInfo obj) {
                // The reply can arrive after the activity is gone, so views are touched only while
                // it is alive.
                if (!ActivityUtils.isAlive(StudyRankListActivity.this)) {
                    return;
                }
                // The whole ranking comes in one response and replaces the list.
                // finishRefresh(false) then reports no further page, which matches the empty
                // onLoadMore.
                adapter.replaceItems(obj.rankList, true);
                showRankHeader(obj.shopName, obj.myRanking);

                refreshListView.finishRefresh(false);
            }

            @Override
            public void onError(HttpCode error) {
                if (!ActivityUtils.isAlive(StudyRankListActivity.this)) {
                    return;
                }
                refreshListView.finishRefreshWithError();
            }
        });
    }

    /**
     * The header is inflated once with no parent and added to the list on the first successful
     * load; later loads only change its text.
     */
    private void showRankHeader(String shopName, int rank) {
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.layout_study_rank_list_header, null);
            refreshListView.getListView().addHeaderView(headerView);
        }
        TextView descView = headerView.findViewById(R.id.tv_desc);
        // A rank of zero or less means the user has no rank this week, so the not-started text is
        // shown. A rank of 3 shows the shop name followed by the rank-3 text.
        if (rank <= 0) {
            descView.setText(shopName + "本周学习排行，你本周暂未开始学习");
        } else {
            descView.setText(shopName + "本周学习排行，你排第" + rank);
        }
    }

}
