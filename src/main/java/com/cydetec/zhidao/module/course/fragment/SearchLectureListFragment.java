/*
 * Lists lecturers matching a keyword in a RecyclerView and pages through them with
 * SearchLectureListPresenter, which reports back through the IView methods. attach stores the
 * keyword and loads page 1. The load-more listener set in init requests the page after mPageNo,
 * and showNextPageData appends that page and then advances mPageNo. An empty result is shown as a
 * hint header, which showRemoveEmptyView takes away again. The presenter is created the first time
 * either fetch method needs it.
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
import com.cydetec.zhidao.base.util.CommonUtils;
import com.cydetec.zhidao.bean.course.SearchLectuerItemInfo;
import com.cydetec.zhidao.module.course.adapter.SearchCommonLectureAdapter;
import com.cydetec.zhidao.module.course.presenter.SearchLectureListPresenter;
import com.cydetec.zhidao.module.course.presenter.SearchLectureListPresenterContract;

import java.util.ArrayList;
import java.util.List;

public class SearchLectureListFragment extends ProjectFragment implements SearchLectureListPresenterContract.IView {

    private View mSelectSortContainer;
    private RecyclerView mRecyclerView;
    private SearchLectureListPresenter mSearchLectureListPresenter;
    private String mKeyword = "";
    private int mSource = 0;
    /**
     * Last page that has been appended. It is reset to 1 for every new keyword.
     */
    private int mPageNo = 1;
    private int mPageSize = 20;

    private BaseMultiViewTypeAdapter baseMultiViewTypeAdapter;
    private List<TypeAdapter> typeAdapterList;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_common_list, container, false);
    }

    @Override
    public void initView(View view) {
        mSelectSortContainer = view.findViewById(R.id.select_sort_container);
        mSelectSortContainer.setVisibility(View.GONE);
        mRecyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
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
        if (mSearchLectureListPresenter == null) {
            mSearchLectureListPresenter = new SearchLectureListPresenter(this);
        }
        // A new keyword always starts again from page 1, discarding the paging position of the
        // previous search.
        mPageNo = 1;
        mSearchLectureListPresenter.fetchData(mKeyword, mSource, mPageNo, mPageSize);
    }

    private void fetchNextPageData() {
        if (mSearchLectureListPresenter == null) {
            mSearchLectureListPresenter = new SearchLectureListPresenter(this);
        }
        // The page number moves forward only once the next page has arrived, so a retry after a
        // failure asks for the same page again.
        mSearchLectureListPresenter.fetchData(mKeyword, mSource, mPageNo + 1, mPageSize);
    }

    @Override
    public void init() {
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        typeAdapterList = new ArrayList<>();
        // A single type adapter is registered, so every row is rendered by
        // SearchCommonLectureAdapter.
        typeAdapterList.add(new SearchCommonLectureAdapter(getContext()));

        baseMultiViewTypeAdapter = new BaseMultiViewTypeAdapter(typeAdapterList);
        baseMultiViewTypeAdapter.bindToRecyclerView(mRecyclerView);
        //上拉处理加载更多部分
        baseMultiViewTypeAdapter.setOnLoadMoreListener(
                this::fetchNextPageData,
                mRecyclerView);
    }

    @Override
    public void showData(List<Object> info, boolean isLastPage) {
        // Nothing is shown until the RecyclerView and its adapter exist. setNewData replaces all
        // rows rather than appending.
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }
        baseMultiViewTypeAdapter.setNewData(info);
        // On the last page, loadMoreEnd stops further load-more requests.
        if (isLastPage) {
            baseMultiViewTypeAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showNextPageData(List<SearchLectuerItemInfo> datas, boolean isLastPage) {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            // When the list is gone, the load is reported as failed so the adapter's load-more
            // state does not stay in progress.
            baseMultiViewTypeAdapter.loadMoreFail();
            return;
        }

        baseMultiViewTypeAdapter.addData(datas);
        // After page 2 is appended, mPageNo goes from 1 to 2, so the next load-more asks for page
        // 3.
        mPageNo++;
        baseMultiViewTypeAdapter.loadMoreComplete();
        // loadMoreComplete runs first so the in-progress state is cleared, and loadMoreEnd then
        // blocks further pages.
        if (isLastPage) {
            baseMultiViewTypeAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showEmptyView() {
        // The hint is inflated only when the context is still valid.
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null || !CommonUtils.isValidContext(getContext())) {
            return;
        }
        // Old headers are removed first so repeated empty results do not stack hint views.
        baseMultiViewTypeAdapter.removeAllHeaderView();
        View mRecommendHeavView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_no_data_hint, null);
        baseMultiViewTypeAdapter.addHeaderView(mRecommendHeavView);
    }

    @Override
    public void showRemoveEmptyView() {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }
        baseMultiViewTypeAdapter.removeAllHeaderView();
    }
}
