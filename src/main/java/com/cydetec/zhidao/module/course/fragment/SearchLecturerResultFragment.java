/*
 * Shows lecturer search results in a list, with a no-data panel and a recommendation list.
 * onCreateView builds the view, adapters and lists once and sets isViewShow, so bindData ignores
 * any data that arrives before the view exists. Each bound page either shows the lecturer list or
 * switches to the no-data panel, and a first page also scrolls the list back to the top. onResume
 * asks the adapter to redraw its current rows.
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
import com.cydetec.zhidao.bean.common.SearchPaginationInfo;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;
import com.cydetec.zhidao.module.course.adapter.SearchLecturerResultAdapter;
import com.cydetec.zhidao.module.course.adapter.SearchRecommendAdapter;

public class SearchLecturerResultFragment extends Fragment {
    private final String TAG = "SearchLecturerResultFragment";

    private View view;
    private ListView lectureListview;
    private SearchLecturerResultAdapter mAdapter;
    private View mNodataView;
    private SearchRecommendAdapter mRecommendAdapter;
    private ListView mRecommendListView;
    /**
     * Turns true only after the view and adapters exist, and bindData depends on it.
     */
    private boolean isViewShow = false;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is built only on the first call, and later calls return the same view and
        // adapters, so data bound earlier stays in place.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search_lecturer_result, container, false);
            mAdapter = new SearchLecturerResultAdapter(getContext());
            lectureListview = view.findViewById(R.id.lecturer_list);
            lectureListview.setAdapter(mAdapter);
            mNodataView = view.findViewById(R.id.sr_nodata);
            mNodataView.setVisibility(View.GONE);
            View footView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_no_data_hint, null);
            mRecommendAdapter = new SearchRecommendAdapter(getContext());
            mRecommendListView = view.findViewById(R.id.sr_recommend_listview);
            // The hint layout goes in as a header and is added before setAdapter, which ListView
            // on older platform versions requires.
            mRecommendListView.addHeaderView(footView);
            mRecommendListView.setAdapter(mRecommendAdapter);
            isViewShow = true;
        }
        return view;
    }

    public void bindData(SearchPaginationInfo<SearchResultItemInfo> data) {
        if (!isViewShow) {
            return;
        }
        // A null page does nothing, so the current display stays as it is.
        if (data != null) {
            // A missing or empty lecturer list shows the no-data panel and hides the result list.
            if (data.getLectureList() == null || data.getLectureList().size() == 0) {
                showData(false);
            } else {
                showData(true);
                boolean isFirstPage = data.getData().isFirstPage();
                mAdapter.setResultDatas(data.getFloorName(), data.getLectureList(), isFirstPage);
                if (isFirstPage) {
                    scrollListView2Top(lectureListview);
                }
            }
        }
    }

    private void showData(Boolean hasData) {
        if (hasData) {
            mNodataView.setVisibility(View.GONE);
            lectureListview.setVisibility(View.VISIBLE);
        } else {
            mNodataView.setVisibility(View.VISIBLE);
            lectureListview.setVisibility(View.GONE);
        }
    }

    /**
     * Setting the adapter again drops the list's scroll state, and setSelection(0) then puts the
     * first row at the top.
     */
    public void scrollListView2Top(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no rows there is nothing to scroll, so this returns before the adapter is reset.
        if (listAdapter.getCount() == 0) {
            return;
        }
        Class<?> listClazz = listAdapter.getClass();
        // When the list has headers or footers, getAdapter returns a wrapper, so the inner adapter
        // is unwrapped before it is set again.
        if (WrapperListAdapter.class.isAssignableFrom(listClazz)) {
            listAdapter = ((WrapperListAdapter) listAdapter).getWrappedAdapter();
        }
        listView.setAdapter((BaseAdapter) listAdapter);
        listView.setSelection(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (view != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
