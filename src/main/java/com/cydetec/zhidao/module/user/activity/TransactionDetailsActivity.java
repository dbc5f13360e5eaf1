/*
 * Pages through the account's transactions from the user API into a ListView. A scroll listener
 * calls loadNextPage whenever the last row comes into view, and onCreate calls it once for the
 * first page. Three fields hold the paging state. pageNo is the last page loaded, and loading
 * blocks overlapping requests. lastPage stops further requests once the server reports the end or
 * sends no body.
 */
package com.cydetec.zhidao.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.user.UserApiService;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.account.AppAccountActionV1;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.module.account.adapter.TransactionDetailAdapter;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.base2.BaseActivity;

/**
 * The account's transactions, newest first, a page at a time: scrolling to the end loads the next
 * page until the last.
 */
public class TransactionDetailsActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    private TransactionDetailAdapter adapter;
    private TextView emptyText;
    /**
     * Starts at 0 so the first request asks for page 1; it advances only when a page arrives.
     */
    private int pageNo = 0;
    private boolean lastPage = false;
    private boolean loading = false;

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView(getString(R.string.transaction_details_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);
        ListView listView = findView(R.id.transaction_list);
        emptyText = findView(R.id.transaction_empty);
        adapter = new TransactionDetailAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on each scroll callback while the end is visible; the loading flag makes
                // repeated calls no-ops. totalItemCount > 0 keeps an empty list from starting
                // loads itself, leaving the first load to onCreate.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || lastPage) {
            return;
        }
        loading = true;
        // pageNo is updated only on success, so a failed request asks for the same page again on
        // the next scroll to the end.
        final int page = pageNo + 1;
        HttpRequestHelper.enqueue("TransactionDetails:page",
                RetrofitUtil.createService(UserApiService.class).getAccountActions(page, PAGE_SIZE),
                new HttpCallback2<PaginationInfo<AppAccountActionV1>>() {
                    @Override
                    public void onSuccess(PaginationInfo<AppAccountActionV1> result) {
                        loading = false;
                        if (result == null) {
                            // A missing body counts as the end of the list, so no later scroll
                            // asks again.
                            lastPage = true;
                        } else {
                            pageNo = page;
                            lastPage = result.isLastPage();
                            // The flag is true only for page 1, telling the adapter that this is
                            // the first page rather than an addition.
                            adapter.setDatas(result.getPageList(), page <= 1);
                        }
                        // Recomputed after each answer, so the empty hint shows only when no rows
                        // exist at all, e.g. a first page of zero items.
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        // Clearing the flag lets the next scroll to the end retry; lastPage is
                        // left unchanged.
                        loading = false;
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
