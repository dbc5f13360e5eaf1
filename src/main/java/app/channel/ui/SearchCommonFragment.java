/*
 * Shows lecture search results for a keyword in a RecyclerView with load-more paging. setKeyword
 * asks a lazily created SearchLectureFetcher for page 1, and the load-more listener asks for the
 * page after pageNo. The fetcher reports back through the LectureSearchCallback methods, which
 * fill or clear the MultiTypeAdapter. init builds that adapter on recyclerView. The callbacks
 * check that the list and its adapter exist before touching rows.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.adapter.MultiTypeAdapter;
import com.cydetec.zhidao.adapter.TypeAdapter;
import com.cydetec.zhidao.base.util.AppInfoUtil;
import com.cydetec.zhidao.bean.course.SearchLectuerItemInfo;
import com.cydetec.zhidao.module.course.adapter.SearchCommonLectureAdapter;

import java.util.ArrayList;
import java.util.List;

import app.base2.BaseLayoutFragment;
import app.search.LectureSearchCallback;
import app.search.SearchLectureFetcher;

public class SearchCommonFragment extends BaseLayoutFragment implements LectureSearchCallback {
    private RecyclerView recyclerView;
    private MultiTypeAdapter searchAdapter;
    private View sortContainer;
    private List<TypeAdapter> adapters;
    private SearchLectureFetcher presenter;
    /**
     * Empty until setKeyword is called. Both request methods send it along with sortType, which is
     * never changed from 0 here.
     */
    private String keyword = "";
    private int sortType = 0;
    private int pageNo = 1;
    private int pageSize = 20;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        requestFirstPage();
    }

    /**
     * Resets pageNo to 1 before asking, so later load-more requests count from the new search.
     */
    private void requestFirstPage() {
        if (presenter == null) {
            presenter = new SearchLectureFetcher(this);
        }
        pageNo = 1;
        presenter.fetchLectures(keyword, sortType, pageNo, pageSize);
    }

    private void requestNextPage() {
        if (presenter == null) {
            presenter = new SearchLectureFetcher(this);
        }
        // pageNo advances only once the next page has arrived, so a retry asks for the same page.
        presenter.fetchLectures(keyword, sortType, pageNo + 1, pageSize);
    }

    private void loadMoreData() {
        requestNextPage();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_common_list, container, false);
    }

    @Override
    public void initView(View contentView) {
        sortContainer = contentView.findViewById(R.id.select_sort_container);
        sortContainer.setVisibility(View.GONE);
        recyclerView = contentView.findViewById(R.id.recycler_view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void hideEmptyView() {
        // Clears the rows only once the list has an attached adapter; before init it does nothing.
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }

        searchAdapter.clear();
    }

    @Override
    public void showEmptyView() {
        // Also skips when the activity is no longer alive, because the hint layout is inflated
        // from this context.
        if (recyclerView == null || recyclerView.getAdapter() == null || !AppInfoUtil.isActivityAlive(getContext())) {
            return;
        }

        searchAdapter.clear();

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_no_data_hint, null);
        // After the rows are cleared, the inflated hint becomes the adapter's empty view.
        searchAdapter.setEmptyView(headerView);
    }

    @Override
    public void onFirstPageLoaded(List<Object> items, boolean isLastPage) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }

        searchAdapter.addItems(items);
        if (!isLastPage) {
            searchAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onNextPageLoaded(List<SearchLectuerItemInfo> items, boolean isLastPage) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            searchAdapter.loadMoreFailed();
            return;
        }

        // Each further page of lecture results is appended after the ones already shown.
        searchAdapter.addItems(new ArrayList<Object>(items));
        // pageNo advances on arrival. For example, pageNo 1 asks for page 2, this sets it to 2,
        // and the next load-more asks for page 3.
        pageNo++;
        searchAdapter.notifyDataChanged();
        if (!isLastPage) {
            searchAdapter.loadMoreComplete();
        }
    }

    @Override
    public void init() {
        // Item animations are turned off, so appended pages appear without change animations.
        // searchAdapter is built here and must exist before any fetcher callback reaches this
        // fragment.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapters = new ArrayList<>();
        adapters.add(new SearchCommonLectureAdapter(getContext()));
        searchAdapter = new MultiTypeAdapter(adapters);
        searchAdapter.attachTo(recyclerView);
        searchAdapter.setOnLoadMoreListener(this::loadMoreData, recyclerView);
    }
}
