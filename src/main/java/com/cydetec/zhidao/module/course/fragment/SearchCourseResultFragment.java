/*
 * Shows paginated course search results in a pull-to-refresh list, and swaps in a no-data panel
 * with a recommendation list when a response reports zero results. The host pushes a result page
 * through attach and bindData. After that, the refresh listener callbacks fetch pages themselves
 * through searchResult, which takes the keyword and service from the attached ICourseSearch or
 * falls back to CourseSearchManager and a new Retrofit service. Both paths take mPageNo from the
 * page number the server returns and hand the rows to the same SearchResultAdapter. Response
 * handling is skipped once the ICourseSearch reports isFinish.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.common.SearchPaginationInfo;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.course.adapter.SearchRecommendAdapter;
import com.cydetec.zhidao.module.course.adapter.SearchResultAdapter;
import app.syvinex.CourseSearchManager;
import com.cydetec.zhidao.module.course.interfaces.ICourseSearch;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

public class SearchCourseResultFragment extends Fragment implements RefreshListView.RefreshListener {
    private final String TAG = "SearchCourseResultFragment";
    private ICourseSearch mCourseSearch;
    private RefreshListView mRefreshListView;
    /**
     * Last page number the server reported. onLoadMore asks for the page after it, so after page 3
     * arrives the next request is for page 4.
     */
    private int mPageNo = 1;
    private int mPageSize = 20;
    private SearchPaginationInfo<SearchResultItemInfo> body;
    private View view;
    private SearchResultAdapter mAdapter;
    private CourseApiService mService;
    private View mNodataView;

    private ListView mRecommendListView;
    private SearchRecommendAdapter mRecommendAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hierarchy is inflated only once and cached in view, so a later onCreateView call
        // returns the same views with their listeners and adapters still attached.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search_course_result, container, false);
            mRefreshListView = view.findViewById(R.id.sr_listview);
            mRefreshListView.setRefreshListener(this);
            mNodataView = view.findViewById(R.id.sr_nodata);
            mNodataView.setVisibility(View.GONE);

            // The header is inflated without a parent because addHeaderView attaches it to the
            // recommendation list.
            View mRecommendHeavView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_no_data_hint, null);
            mRecommendAdapter = new SearchRecommendAdapter(getContext());
            mRecommendListView = view.findViewById(R.id.sr_recommend_listview);
            mRecommendListView.addHeaderView(mRecommendHeavView);
            mRecommendListView.setAdapter(mRecommendAdapter);
        }

        return view;
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, whatever mPageNo holds.
        searchResult(1, mPageSize);
    }

    @Override
    public void onPull() {
        searchResult(1, mPageSize);
    }

    @Override
    public void onLoadMore() {
        searchResult(mPageNo + 1, mPageSize);
    }

    public void attach(ICourseSearch courseSearch) {
        mCourseSearch = courseSearch;
    }

    /**
     * mRefreshListView is set only in onCreateView, so this overload needs the view to exist
     * before it installs the new result adapter.
     */
    public void attach(ICourseSearch courseSearch, SearchPaginationInfo<SearchResultItemInfo> info) {
        mCourseSearch = courseSearch;
        body = info;
        mAdapter = new SearchResultAdapter(getContext(), mCourseSearch);
        mRefreshListView.getListView().setAdapter(mAdapter);

    }

    public void bindData(SearchPaginationInfo<SearchResultItemInfo> info) {
        // A result that arrives before the view exists is dropped and not stored, because body is
        // assigned only after this check.
        if (view == null) {
            return;
        }

        body = info;
        if (body != null) {
            // With zero results only the panel visibility changes, and the adapter keeps its old
            // rows.
            if (body.getData().getTotalCount() == 0) {
                showData(false);
            } else {
                showData(true);
                boolean isFirstPage = body.getData().isFirstPage();
                mPageNo = body.getData().getPageNo();
                mAdapter.setResultDatas(body.getFloorName(), body.getData().getPageList(), isFirstPage);
                // Load-more stays enabled while pages remain. A response with isLastPage false
                // passes true here.
                mRefreshListView.refreshComplete(!body.getData().isLastPage());
                // The list jumps to the top only on a first page, so pages appended by load-more
                // keep the user's scroll position.
                if (isFirstPage) {
                    scrollListView2Top(mRefreshListView.getListView());
                }
            }
        } else {
            // A null response ends the refresh with the error state, but only while the search
            // screen is still running.
            if (mCourseSearch != null && !mCourseSearch.isFinish()) {
                mRefreshListView.refreshCompleteError();
            }
        }
    }

    private void searchResult(final int pageNo, final int pageSize) {
        // The keyword and service come from the attached ICourseSearch when there is one, and
        // otherwise from the default keyword and a newly created service.
        String keyWord = "";
        if (mCourseSearch == null) {
            keyWord = CourseSearchManager.getSearchManager().getDefaultKeyword();
        } else {
            keyWord = mCourseSearch.keyword();
        }
        if (mCourseSearch == null) {
            mService = RetrofitUtil.createService(CourseApiService.class);
        } else {
            mService = mCourseSearch.service();
        }
        HttpUtil.request("search:result+2", mService.searchResult(keyWord
                , 1
                , 0
                , pageNo
                , pageSize), new HttpResponse<SearchPaginationInfo<SearchResultItemInfo>>() {
            @Override
            public void onSuccess(SearchPaginationInfo<SearchResultItemInfo> data) {
                // The response can arrive after the search screen has closed, so the isFinish
                // check keeps it from touching the views.
                if (mCourseSearch != null && !mCourseSearch.isFinish() && data != null) {
                    boolean isFirstPage = data.getData().isFirstPage();
                    mPageNo = data.getData().getPageNo();
                    mAdapter.setResultDatas(data.getFloorName(), data.getData().getPageList(), isFirstPage);
                    mRefreshListView.refreshComplete(!data.getData().isLastPage());
                    if (isFirstPage) {
                        scrollListView2Top(mRefreshListView.getListView());
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (mCourseSearch != null && !mCourseSearch.isFinish()) {
                    mRefreshListView.refreshCompleteError();
                }
            }
        });
    }

    private void showData(Boolean isVisible) {
        if (isVisible) {
            mNodataView.setVisibility(View.GONE);
            mRefreshListView.setVisibility(View.VISIBLE);
        } else {
            mNodataView.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        }
    }


    /**
     * 滚动ListView至第一个
     */
    public void scrollListView2Top(ListView listView) {
        // Nothing happens when the adapter is empty. Otherwise a header-wrapping adapter is
        // unwrapped to its inner BaseAdapter, which must be a BaseAdapter for the cast to hold.
        // Setting that inner adapter again makes ListView rebuild its header wrapper and reset the
        // scroll, and setSelection(0) then moves to the first row.
        ListAdapter adapter = listView.getAdapter();
        if (adapter.getCount() != 0) {
            BaseAdapter wrappedAdapter = null;
            if (WrapperListAdapter.class.isAssignableFrom(adapter.getClass())) {
                wrappedAdapter = (BaseAdapter) ((WrapperListAdapter) adapter).getWrappedAdapter();
            } else {
                wrappedAdapter = (BaseAdapter) adapter;
            }

            listView.setAdapter(wrappedAdapter);
            listView.setSelection(0);
        }
    }
}
