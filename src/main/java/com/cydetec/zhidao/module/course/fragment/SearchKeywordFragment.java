/*
 * Suggests keywords for the text typed in the course search box. The host calls startSearch on
 * each change, and a 200 ms delayed runnable, re-posted on every call, reads the current keyword.
 * The runnable either reuses the last results or requests up to 10 suggestions, and a reply fills
 * the list only while the fragment is visible. Hiding the fragment clears the list and the
 * remembered keyword. attach must run before onActivityCreated, since the adapter, the handler and
 * every request go through the host.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.adapter.SearchKeywordAdapter;
import com.cydetec.zhidao.module.course.interfaces.ICourseSearch;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordFragment extends Fragment {

    private final String TAG = SearchKeywordFragment.class.getSimpleName();

    private ListView  mListView;
    private ICourseSearch mCourseSearch;
    private SearchKeywordAdapter mAdapter;

    /**
     * The keyword that produced mDatas. It starts empty and is reset on hide, so after showing
     * again, any non-empty keyword triggers a new request.
     */
    private String mKeyword = "";
    /**
     * Suggestions currently shown; this same list instance is handed to the adapter on every
     * refresh.
     */
    private List<String> mDatas = new ArrayList<>();

    /**
     ************************************* 以下为继承方法 **************************************
     */

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_keyword, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.sk_listview);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter receives the host here, so attach must already have been called.
        mAdapter = new SearchKeywordAdapter(getContext(), mCourseSearch);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            // Clearing on hide keeps an old suggestion list from reappearing when the fragment is
            // shown again.
            resetData();
        }
    }

    /**
     ************************************* 以下为对外方法 **************************************
     */

    public void attach(ICourseSearch courseSearch) {
        mCourseSearch = courseSearch;
    }

    public void startSearch() {
        // Removing the pending runnable first collapses fast typing into one run. Keys "c", "co",
        // "cou" typed less than 200 ms apart lead to a single run for "cou", 200 ms after the last
        // key.
        mCourseSearch.handler().removeCallbacks(mSearchRunnable);
        mCourseSearch.handler().postDelayed(mSearchRunnable, 200);
    }

    /**
     ************************************* 以下为内部方法 **************************************
     */

    private void searchDone(String keyword, List<String> result) {
        // A reply that arrives after the fragment was hidden is dropped, so it cannot refill the
        // list that resetData cleared.
        if (isVisible()) {
            mKeyword = keyword;
            mDatas.clear();
            if (result != null) {
                mDatas.addAll(result);
            }
            notifyDataChanged();
        }
    }

    private void searchKeyword() {
        // Captured at send time and stored with the results, so mKeyword names the text the list
        // answers even if the box changed while the request was out.
        final String keyword = mCourseSearch.keyword();
        HttpUtil.request("search:keyword", mCourseSearch.service().searchKeyword(keyword, 10),
                new HttpResponse<List<String>>() {
                    @Override
                    public void onSuccess(List<String> data) {
                        // Once the host reports finished, the reply is ignored before any view or
                        // adapter is touched.
                        if(mCourseSearch.isFinish()){
                            return;
                        }
                        searchDone(keyword, data);
                    }
                    @Override
                    public void onFailure(HttpCode code) {
                        if(mCourseSearch.isFinish()){
                            return;
                        }
                        // A failed request is shown as an empty list for that keyword, and because
                        // mKeyword is set, the next run for the same keyword does not ask again.
                        searchDone(keyword, null);
                    }
                });
    }

    private void resetData() {
        mKeyword = "";
        mDatas.clear();
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        mAdapter.setDatas(mDatas, true);
        mAdapter.notifyDataSetChanged();
    }

    private Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing happens while hidden. If the keyword matches the one already answered, the
            // adapter is only re-notified and no request is sent.
            if (isVisible()) {
                final String keyword = mCourseSearch.keyword();
                if (mKeyword.equals(keyword)) {
                    notifyDataChanged();
                } else {
                    searchKeyword();
                }
            }
        }
    };

}
