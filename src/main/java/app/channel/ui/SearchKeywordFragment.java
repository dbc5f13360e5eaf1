/*
 * Shows keyword suggestions for the current search text in a list, taking that text from a
 * ChannelPageDataSource via getAccessToken. The host sets the data source, then calls
 * startPolling; each call cancels any pending run and schedules one after 200 ms, so rapid calls
 * collapse into a single lookup. That run re-renders the cached list when the text matches the
 * last shown keyword, or enqueues a search request otherwise. Results are applied only while the
 * fragment is visible, and hiding it clears them.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;

import app.channel.adapter.SearchKeywordAdapter;
import app.channel.presenter.ChannelPageDataSource;
import app.ui2.MainThreadTasks;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordFragment extends Fragment {
    private final String tag = SearchKeywordFragment.class.getSimpleName();

    private ListView listView;

    private SearchKeywordAdapter adapter;
    /**
     * Keyword the current list belongs to; reset to empty on hide so the next poll with a
     * non-empty text refetches.
     */
    private String lastKeyword = "";
    private List<String> keywords = new ArrayList<>();
    private ChannelPageDataSource keywordSource;
    /**
     * Runs once per startPolling post and does not reschedule itself.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isVisible()) { // 显示的时候才更新
                return;
            }
            String keyword = keywordSource.getAccessToken();
            if (lastKeyword.equals(keyword)) { // 关键字相同，直接更新即可
                // 更新UI即可
                updateList();
            } else { // 关键字不同要重新拉取
                requestKeywords();
            }
        }
    };

    private void updateList() {
        adapter.replaceItems(keywords, true);
        adapter.notifyDataSetChanged();
    }

    private void clearKeywords() {
        lastKeyword = "";
        keywords.clear();
        updateList();
    }

    private void showKeywords(String keyword, List<String> result) {
        if (!isVisible()) { // 不显示直接忽略
            return;
        }
        lastKeyword = keyword;
        keywords.clear();
        if (result != null) {
            keywords.addAll(result);
        }
        updateList();
    }

    private void requestKeywords() {
        // Captured before the request, so results are tagged with the text they were fetched for
        // even if the text changes meanwhile.
        final String keyword = keywordSource.getAccessToken();
        HttpRequestHelper.enqueue(
                "search:keyword",
                keywordSource.getCourseService().searchKeyword(keyword, 10),
                new HttpCallback2<List<String>>() {
                    @Override
                    public void onFailure(HttpCode errno) {
                        if(keywordSource.isLoggedIn()){
                            return;
                        }
                        // A failure shows an empty list but records the keyword, so a later poll
                        // with the same text does not retry.
                        showKeywords(keyword, null);
                    }

                    @Override
                    public void onSuccess(List<String> keywordList) {
                        if(keywordSource.isLoggedIn()){
                            return;
                        }
                        showKeywords(keyword, keywordList);
                    }
                });
    }

    public void setKeywordSource(ChannelPageDataSource keywordSource) {
        this.keywordSource = keywordSource;
    }

    /**
     * Remove-then-post debounces: three calls 100 ms apart end in a single run 200 ms after the
     * last one.
     */
    public void startPolling() {
        MainThreadTasks.removeCallbacks2(tag, pollRunnable);
        MainThreadTasks.postDelayedWithTag(tag, pollRunnable, 200L);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // keywordSource must already be set here, since the adapter receives it now.
        adapter = new SearchKeywordAdapter(getContext(), keywordSource);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_keyword, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending poll so it cannot run after destruction.
        MainThreadTasks.cancelByTag(tag);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Clears only on hide; showing again waits for the next startPolling.
        if (hidden) { // 隐藏时，重置一次
            clearKeywords();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = view.findViewById(R.id.sk_listview);
    }
}
