/*
 * Shows the user's study-time records day by day as a paged pull-to-refresh list, five records per
 * request. A floating header repeats the date and duration of the top visible day. Pull-refresh
 * and the first load ask for page 1, and load-more asks for the page after the last one returned.
 * Each response updates the adapter's items and says whether more pages follow. The latest request
 * is kept so onDestroy can cancel it. Scrolling sets both the floating text and whether the title
 * row is shown.
 */
package com.cydetec.zhidao.module.study.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.study.StudyApiService;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.study.StudyRecordDayItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.share.ActivityUtils;

import study.adapter.StudyRecordAdapter;

import retrofit2.Call;

import app.base2.BaseActivity;

@Route(value = {"zdapp://zhidao/page/study/record", "zhidao://zhidaovip.com/page/study/record"}, desc = "知行学堂-学习记录页面")
public class StudyRecordActivity extends BaseActivity implements RefreshListView.RefreshListener {
    private RefreshListView refreshListView;
    private ListView listView;
    private StudyRecordAdapter adapter;
    // Holds the page number last returned by the server. Load-more requests the one after it.
    private int pageNo = 0;
    // Overwritten by every loadRecords, so it holds only the latest request.
    private Call<PaginationInfo<StudyRecordDayItemInfo>> recordCall;
    private TextView floatingTitleView;
    private TextView floatingDurationView;
    private LinearLayout titleLayout;
    // Index of the item last copied into the floating header. It starts at -1, so the first scroll
    // callback always fills the header in.
    private int lastPosition = -1;

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle style) {
        super.onTitleBarStyleReady(style);
        style.setTitleTextView("学习时长记录");
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the one the last response held.
        loadRecords(pageNo + 1);
    }

    @Override
    public void onPullRefresh() {
        loadRecords(1);
    }

    @Override
    public void onRefresh() {
        // resetAndRefresh (the first load) starts at page 1, as a pull does.
        onPullRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_study_record_layout);
        titleLayout = findViewById(R.id.ll_title);
        refreshListView = findViewById(R.id.study_record_list);
        refreshListView.setRefreshListener(this);
        refreshListView.setEmptyDefaultIcon(R.mipmap.icon_notests);
        refreshListView.setLoadFinishHint("没有更多记录了");
        adapter = new StudyRecordAdapter(this);
        listView = refreshListView.getListView();
        listView.setAdapter(adapter);
        floatingTitleView = findViewById(R.id.tv_floting_study_title);
        floatingDurationView = findViewById(R.id.tv_floating_study_duration);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateFloatingTitle(firstVisibleItem);
                // The text is copied only when the top item changes and its index is inside the
                // adapter. This avoids resetting it on every scroll callback and reading past the
                // end while the list is empty.
                if (lastPosition != firstVisibleItem && adapter.getCount() > firstVisibleItem) {
                    floatingTitleView.setText(adapter.getItem(firstVisibleItem).getDate());
                    floatingDurationView.setText(adapter.getItem(firstVisibleItem).getDurationTxt());
                    lastPosition = firstVisibleItem;
                }
            }
        });
        refreshListView.resetAndRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recordCall != null) {
            recordCall.cancel();
        }
    }

    private void loadRecords(int nextPage) {
        // Page size is fixed at 5, and pages count from 1, as onPullRefresh asks for page 1.
        recordCall = RetrofitUtil.createService(StudyApiService.class).getStudyRecordList(nextPage, 5);
        HttpRequestHelper.enqueue("study:recordlist", recordCall, new HttpCallback2<PaginationInfo<StudyRecordDayItemInfo>>() {
            @Override
            public void onSuccess(PaginationInfo<StudyRecordDayItemInfo> page) {
                // Ignores replies that arrive after the activity is finished or destroyed.
                if (!ActivityUtils.isAlive(StudyRecordActivity.this)) {
                    return;
                }
                if (page != null) {
                    pageNo = page.getPageNo();
                    adapter.replaceItems(page.getPageList(), page.isFirstPage());
                    adapter.notifyDataSetChanged();
                    // Passes true while the response is not the last page, so the list keeps
                    // offering load-more until the server marks the end.
                    refreshListView.finishRefresh(!page.isLastPage());
                }
            }

            @Override
            public void onError(HttpCode error) {
                if (!ActivityUtils.isAlive(StudyRecordActivity.this)) {
                    return;
                }
                // Only connection errors replace the error hint with the error's message; other
                // errors keep whatever hint is already set.
                if (error.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    refreshListView.setErrorHint(error.getMessage());
                }
                refreshListView.finishRefreshWithError();
            }
        });
    }

    // The title row changes only while the first item is on top. It shows once the first child has
    // scrolled more than 100 px above the list top, and hides at 100 or less. For example, a top
    // of -150 shows it and -40 hides it. The visibility checks skip setting a value that is
    // already set.
    private void updateFloatingTitle(int firstVisibleItem) {
        switch (firstVisibleItem) {
            case 0:
                if (listView.getChildCount() > 0) {
                    if (Math.abs(listView.getChildAt(0).getTop()) > 100) {
                        if (titleLayout.getVisibility() == View.VISIBLE) {
                            break;
                        }
                        titleLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (titleLayout.getVisibility() == View.INVISIBLE) {
                            break;
                        }
                        titleLayout.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            // For any later top item, the title row keeps the visibility it had.
            default:
        }
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean useStatusBarTint() {
        return true;
    }
}
