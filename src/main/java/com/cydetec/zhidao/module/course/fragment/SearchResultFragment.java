/*
 * Shows paged course search results in a pull-to-refresh list. When a search ends with no results,
 * it shows a no-data panel listing recommended courses taken from the same response. startSearch
 * clears both lists and calls the list's refresh; onRefresh and onPull load page 1, and onLoadMore
 * asks for the page after the last one received. A startSearch made before the view exists is
 * recorded in mSearchPending and replayed in onActivityCreated. attach must precede onViewCreated
 * because both adapters are built with the host.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.common.SearchPaginationInfo;
import com.cydetec.zhidao.bean.course.SearchRecommendItemInfo;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.course.adapter.SearchRecommendAdapter;
import com.cydetec.zhidao.module.course.adapter.SearchResultAdapter;
import com.cydetec.zhidao.module.course.interfaces.ICourseSearch;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

import java.util.List;

public class SearchResultFragment extends Fragment implements RefreshListView.RefreshListener {

    private final String TAG = SearchResultFragment.class.getSimpleName();

    private RefreshListView mRefreshListView;
    private View            mNodataView;
    private ListView        mRecommendListView;
    private ICourseSearch mCourseSearch;
    private SearchResultAdapter    mAdapter;
    private SearchRecommendAdapter mRecommendAdapter;

    /**
     * Page number last reported by the server. onLoadMore requests mPageNo + 1, so after page 3
     * arrives the next load asks for page 4.
     */
    private int     mPageNo       = 1;
    /**
     * Page size sent with every request, for first pages and further pages alike.
     */
    private int     mPageSize     = 20;
    /**
     * Set when startSearch is called before the view exists; cleared as soon as any request is
     * sent.
     */
    private boolean mSearchPending = false;

    /**
     ************************************* 以下为继承方法 **************************************
     */

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built with mCourseSearch, which is null here unless attach was called first.
        mAdapter = new SearchResultAdapter(getContext(), mCourseSearch);
        mRefreshListView = view.findViewById(R.id.sr_listview);
        mRefreshListView.getListView().setAdapter(mAdapter);
        mRefreshListView.setRefreshListener(this);

        mNodataView = view.findViewById(R.id.sr_nodata);
        mNodataView.setVisibility(View.GONE);
        // The hint header is added before the adapter is set, so the recommend ListView wraps its
        // adapter in a header-aware wrapper, which scrollListView2Top later unwraps.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_no_data_hint, null);
        mRecommendAdapter = new SearchRecommendAdapter(getContext(), mCourseSearch);
        mRecommendListView = view.findViewById(R.id.sr_recommend_listview);
        mRecommendListView.addHeaderView(header);
        mRecommendListView.setAdapter(mRecommendAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replays a startSearch that arrived while there was no view to clear or refresh.
        if (mSearchPending) {
            startSearch();
        }
    }

    /**
     ************************************* 以下为继承方法 **************************************
     */

    @Override
    public void onRefresh() {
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

    /**
     ************************************* 以下为对外方法 **************************************
     */

    public void attach(ICourseSearch courseSearch) {
        mCourseSearch = courseSearch;
    }

    public void startSearch() {
        if (getView() != null) {
            // init view
            mNodataView.setVisibility(View.GONE);
            mAdapter.clearDatas();
            mRecommendAdapter.clearDatas();
            // search result
            mRefreshListView.refresh();
        } else {
            mSearchPending = true;
        }
    }

    /**
     ************************************* 以下为内部方法 **************************************
     */

    private void searchResult(int pageNo, int pageSize) {
        mSearchPending = false;

        final String keyword = mCourseSearch.keyword();
        // The keyword is read when the request is sent, so a later change in the search box needs
        // another startSearch.
        HttpUtil.request("search:result", mCourseSearch.service().searchResult(keyword, 1, 0, pageNo, pageSize),
                new HttpResponse<SearchPaginationInfo<SearchResultItemInfo>>() {
                    @Override
                    public void onSuccess(SearchPaginationInfo<SearchResultItemInfo> data) {
                        // Once the host reports finished, the reply is ignored before any view or
                        // adapter is touched.
                        if(mCourseSearch.isFinish()){
                            return;
                        }
                        if (data != null) {
                            boolean isFirstPage = data.getData().isFirstPage();
                            // The next onLoadMore continues from the page number the server
                            // returned, not from the one requested.
                            mPageNo = data.getData().getPageNo();
                            mAdapter.setResultDatas(data.getFloorName(), data.getData().getPageList(), isFirstPage);
                            // Tells the list whether more pages remain: false on the last page,
                            // true otherwise.
                            mRefreshListView.refreshComplete(!data.getData().isLastPage());
                            // A first page replaces the list, so the list jumps back to its top.
                            if (isFirstPage) {
                                scrollListView2Top(mRefreshListView.getListView());
                            }
                            // The no-data panel appears only when the adapter holds no rows after
                            // this page is applied.
                            if (mAdapter.getCount() == 0) {
                                updateNoDataView(data.getChoiceCourses());
                            }
                        }
                    }
                    @Override
                    public void onFailure(HttpCode code) {
                        if(mCourseSearch.isFinish()){
                            return;
                        }
                        // A failure ends the refresh in its error state; rows already in the
                        // adapter stay.
                        mRefreshListView.refreshCompleteError();
                    }
                });
    }

    private void updateNoDataView(List<SearchRecommendItemInfo> recommends) {
        mNodataView.setVisibility(View.VISIBLE);
        // Scrolls using the recommendations still in the adapter, then replaces them with the new
        // ones.
        scrollListView2Top(mRecommendListView);
        mRecommendAdapter.setRecommendDatas(recommends);
    }

    /**
     * Returns the list to its first row by setting its adapter again and selecting position 0.
     * With headers present, getAdapter returns a WrapperListAdapter, so the inner adapter is taken
     * out and passed to setAdapter, which wraps it again with the same headers. Both branches cast
     * to BaseAdapter. A header counts toward getCount, so the recommend list with its hint header
     * always passes the non-empty check.
     */
    public void scrollListView2Top(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter.getCount() != 0) {
            listView.setAdapter(WrapperListAdapter.class.isAssignableFrom(adapter.getClass())
                    ? (BaseAdapter) ((WrapperListAdapter) adapter).getWrappedAdapter()
                    : (BaseAdapter) adapter);
            listView.setSelection(0);
        }
    }

}
