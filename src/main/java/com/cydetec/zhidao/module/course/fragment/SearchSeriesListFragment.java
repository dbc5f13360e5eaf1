/*
 * Shows the series-course results for a search keyword in a RecyclerView and pages through them
 * with load-more. The base class calls createView, initView and init, and init depends on the
 * RecyclerView that initView found. attach stores the keyword and asks the presenter for page 1,
 * and the load-more listener asks for the page after mPageNo. The presenter answers through
 * showData, showNextPageData, showEmptyView and showRemoveEmptyView. Each callback does nothing
 * with the data until the adapter is bound to the RecyclerView.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.adapter.BaseMultiViewTypeAdapter;
import com.cydetec.zhidao.adapter.TypeAdapter;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.module.course.adapter.SearchSeriesAdapter;
import com.cydetec.zhidao.module.course.presenter.SearchSeriesListPresenter;
import com.cydetec.zhidao.module.course.presenter.SearchSeriesListPresenterContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表页 - 系列课页面
 */

public class SearchSeriesListFragment extends ProjectFragment implements SearchSeriesListPresenterContract.IView {
    /**
     * Stored by attach, so that next-page requests use the same keyword as the first page.
     */
    private String mKeyword = "";
    /**
     * Page numbers start at 1; a new keyword resets to 1 and each loaded next page adds 1.
     */
    private int mPageNo = 1;
    /**
     * The page size sent with every request, for both the first page and later pages.
     */
    private int mPageSize = 20;

    // view
    private View mSelectSortContainer;  // 顶部排序层
    private RecyclerView mRecyclerView;

    private BaseMultiViewTypeAdapter baseMultiViewTypeAdapter;
    private List<TypeAdapter> typeAdapterList;

    // Presenter
    private SearchSeriesListPresenter mSearchSeriesListPresenter;

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_common_list, container, false);
    }

    @Override
    public void initView(View view) {
        mSelectSortContainer = view.findViewById(R.id.select_sort_container);
        // The sort bar in the shared layout is not used on this page.
        mSelectSortContainer.setVisibility(View.GONE);
        mRecyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void attach(String keyword) {
        mKeyword = keyword;
        fetchData();
    }

    private void fetchData() {
        // The presenter is created lazily, so attach works even before init. Both fetch methods
        // share the same instance.
        if (mSearchSeriesListPresenter == null) {
            mSearchSeriesListPresenter = new SearchSeriesListPresenter(this);
        }
        // A new keyword always starts again from page 1, whatever pages were loaded before.
        mPageNo = 1;
        mSearchSeriesListPresenter.fetchData(mKeyword, mPageNo, mPageSize);
    }

    private void fetchNextPageData() {
        if (mSearchSeriesListPresenter == null) {
            mSearchSeriesListPresenter = new SearchSeriesListPresenter(this);
        }
        // The next page is requested; the page number goes up only once that page arrives.
        mSearchSeriesListPresenter.fetchData(mKeyword, mPageNo + 1, mPageSize);
    }

    @Override
    public void init() {
        // Turns off item animations, so a whole list replaced by setNewData does not animate.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        typeAdapterList = new ArrayList<>();
        TypeAdapter typeAdapter = new SearchSeriesAdapter(getContext());
        typeAdapterList.add(typeAdapter);

        baseMultiViewTypeAdapter = new BaseMultiViewTypeAdapter(typeAdapterList);
        baseMultiViewTypeAdapter.bindToRecyclerView(mRecyclerView);

        // Scrolling to the end of the list triggers fetchNextPageData.
        baseMultiViewTypeAdapter.setOnLoadMoreListener(() -> fetchNextPageData(), mRecyclerView);
    }

    @Override
    public void showData(List<Object> list, boolean isLastPage) {
        // Results that arrive before init has bound the adapter are dropped.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            baseMultiViewTypeAdapter.setNewData(list);
            if (isLastPage) {
                // On the last page, load-more is stopped so no further page is requested.
                baseMultiViewTypeAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void showNextPageData(List<ChannelPageItemInfo> list, boolean isLastPage) {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            baseMultiViewTypeAdapter.addData(list);
            // The page number advances only after the page has been added. For example, after page
            // 1 a load-more requests page 2, and mPageNo becomes 2 once that page arrives.
            mPageNo++;
            baseMultiViewTypeAdapter.loadMoreComplete();
            if (isLastPage) {
                baseMultiViewTypeAdapter.loadMoreEnd();
            }
        } else {
            // If the list is not ready, the pending load-more is marked as failed.
            baseMultiViewTypeAdapter.loadMoreFail();
        }
    }

    @Override
    public void showEmptyView() {
        // activity comes from the base class, and nothing is changed while it is missing or
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            // Old headers are removed first, so repeated empty results do not stack several hints.
            baseMultiViewTypeAdapter.removeAllHeaderView();
            View footView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_no_data_hint, null);
            baseMultiViewTypeAdapter.addHeaderView(footView);
        }
    }

    @Override
    public void showRemoveEmptyView() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            baseMultiViewTypeAdapter.removeAllHeaderView();
        }
    }

}
