/*
 * Shows the user's orders in a RefreshListView, fetched from the order API in pages of PAGE_SIZE
 * rows. The list's pull, refresh and load-more callbacks, and an IndexEvent with index 0 from the
 * event bus, all lead into loadOrders. loadOrders passes setDatas a flag that is true for a first
 * page and false for a load-more. pageNo is the only state kept between requests. It holds the
 * page number that the server last returned, so the next load-more asks for the page after it.
 */
package com.cydetec.zhidao.module.order.activity;

import android.os.Bundle;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.order.OrderApiService;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.user.MyOrdersInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.user.adapter.MyOrdersAdapter;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.base2.BaseActivity;
import app.event.EventBusKt;
import app.event.IndexEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的订单: the user's orders, a page at a time (pull to refresh, load more); a row opens the
 * order's detail. Opened from the user center, and after a sign-up or a payment.
 */
@Route(desc = "我的订单", value = {"zdapp://zhidao/user/my/orders", "zhidao://zhidaovip.com/user/my/orders"})
public class MyOrdersActivity extends BaseActivity implements RefreshListView.RefreshListener {
    private static final int PAGE_SIZE = 20;

    private RefreshListView refreshListView;
    private MyOrdersAdapter ordersAdapter;
    private OrderApiService orderApiService;
    private int pageNo = 1;

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle style) {
        style.setTitleTextView("我的订单");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first load so an event arriving during that request still reaches
        // onEvent; onDestroy unregisters it, pairing the registration with the activity's
        // lifetime.
        EventBusKt.register(this);
        setContentView(R.layout.activity_user_my_orders);
        orderApiService = RetrofitUtil.createService(OrderApiService.class);
        refreshListView = findView(R.id.view_refresh);
        ordersAdapter = new MyOrdersAdapter(hostContext);
        refreshListView.getListView().setAdapter(ordersAdapter);
        refreshListView.setEmptyDefaultHint("暂时没有订单");
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setRefreshListener(this);
        refreshListView.resetAndRefresh();
    }

    @Override
    protected void onDestroy() {
        EventBusKt.unregister(this);
        super.onDestroy();
    }

    /** An order was cancelled or paid elsewhere (IndexEvent 0): the list starts again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEvent event) {
        // Only index 0 reloads; any other index is ignored by this page. The reload restarts at
        // page 1 as a fresh list.
        if (event.getIndex() == 0) {
            loadOrders(1, false);
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the one the server last reported, e.g. pageNo 3 requests page 4.
        loadOrders(pageNo + 1, true);
    }

    @Override
    public void onPullRefresh() {
        loadOrders(1, false);
    }

    @Override
    public void onRefresh() {
        loadOrders(1, false);
    }

    private void loadOrders(int page, final boolean isLoadMore) {
        // Every call enqueues a new request under the same tag; the page number in the answer, not
        // the requested one, becomes pageNo.
        HttpRequestHelper.enqueue("MyOrdersActivity:myOrders", orderApiService.myOrders(page, PAGE_SIZE), new HttpCallback2<MyOrdersInfo>() {
            @Override
            public void onSuccess(MyOrdersInfo result) {
                // A null body ends the refresh with false, the same value a last page gives, so no
                // further load-more is offered until the next refresh.
                if (result == null) {
                    refreshListView.finishRefresh(false);
                    return;
                }
                pageNo = result.getPageNo();
                ordersAdapter.setDatas(result.getPageList(), !isLoadMore);
                // The argument is true unless the server marks this page as the last.
                refreshListView.finishRefresh(!result.isLastPage());
            }

            @Override
            public void onFailure(HttpCode code) {
                // Only a first-page failure puts the list into its error state.
                if (!isLoadMore) {
                    refreshListView.finishRefreshWithError();
                }
            }
        });
    }
}
