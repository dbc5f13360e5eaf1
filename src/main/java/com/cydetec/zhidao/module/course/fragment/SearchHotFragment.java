/*
 * Shows a list of hot-searched courses. The view is inflated first, the ListView is looked up in
 * onViewCreated, and an empty HotSearchCourseListAdapter is installed in onActivityCreated.
 * requestHotSearch then asks the attached ICourseSearch service for 10 courses and fills that
 * adapter. attach must run before requestHotSearch, because the request reads
 * mCourseSearch.service(). The adapter must be installed before a response arrives, because
 * onSuccess casts the list's current adapter.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.bean.course.HotSearchCourseInfo;
import com.cydetec.zhidao.module.course.adapter.HotSearchCourseListAdapter;
import com.cydetec.zhidao.module.course.interfaces.ICourseSearch;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

import java.util.List;

public class SearchHotFragment extends Fragment{
    private final String TAG = "SearchHotFragment";
    private ICourseSearch mCourseSearch;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_search_courses, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.ls_hot_search);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HotSearchCourseListAdapter adapter = new HotSearchCourseListAdapter(getContext());
        mListView.setAdapter(adapter);
    }

    public void attach(ICourseSearch courseSearch) {
        mCourseSearch = courseSearch;
    }

    @Override
    public void onDestroy() {
        // Drops any runnables queued on MainThreadHandler under this fragment's TAG.
        MainThreadHandler.cancelAllRunnables(TAG);
        super.onDestroy();
    }

    public void requestHotSearch() {
        HttpUtil.request("search:hot", mCourseSearch.service().getSearchHotCourses(10), new HttpResponse<List<HotSearchCourseInfo>>() {
            @Override
            public void onSuccess(List<HotSearchCourseInfo> data) {
                // A null or empty response leaves the current list unchanged, and a failure is
                // ignored as well.
                if (data != null && data.size() > 0) {
                    HotSearchCourseListAdapter adapter = (HotSearchCourseListAdapter) mListView.getAdapter();
                    adapter.setDatas(data, true);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }
}
