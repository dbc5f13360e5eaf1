/*
 * Shows search results for a keyword in a RecyclerView and receives SearchPresenter's results
 * through the SearchView callbacks. setKeyword stores the keyword and fetches page 1, and the
 * adapter's load-more listener fetches pageNo + 1. pageNo goes up only in onNextPageLoaded, so a
 * page that fails or is dropped leaves it unchanged. init uses the recyclerView that initView
 * finds, so initView must run first. The callbacks return early until the RecyclerView has an
 * adapter, and the presenter is created on the first fetch.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.adapter.MultiTypeAdapter;
import com.cydetec.zhidao.adapter.TypeAdapter;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.module.course.adapter.SearchSeriesAdapter;

import app.base2.BaseLayoutFragment;
import app.search.SearchPresenter;
import app.search.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchCommonListFragment extends BaseLayoutFragment implements SearchView {
    private RecyclerView recyclerView;
    private View sortContainer;
    private MultiTypeAdapter resultAdapter;
    private List<TypeAdapter> adapters;
    /**
     * 关键词
     */
    private String keyword = "";
    /**
     * 当前页数，默认为1
     */
    private int pageNo = 1;
    /**
     * 每页包含个数
     */
    private int pageSize = 20;
    private SearchPresenter presenter;

    private void loadFirstPage() {
        if (presenter == null) {
            presenter = new SearchPresenter(this);
        }
        // Resets paging so a new keyword always starts from page 1.
        pageNo = 1;
        presenter.fetchSeries(keyword, pageNo, pageSize);
    }

    private void loadNextPage() {
        if (presenter == null) {
            presenter = new SearchPresenter(this);
        }
        // The next page is requested; the page number goes up only once that page arrives.
        presenter.fetchSeries(keyword, pageNo + 1, pageSize);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_common_list, container, false);
    }

    @Override
    public void hideEmptyView() {
        // Until init has bound the adapter there is nothing to clear.
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        resultAdapter.clearData();
    }

    @Override
    public void showEmptyView() {
        // Nothing is inflated once the host activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        // No Data Hint
        resultAdapter.clearData();
        // Clears any old results before the no-data hint view is set on the adapter.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_no_data_hint, null);
        resultAdapter.setEmptyView(view);
    }

    @Override
    public void onFirstPageLoaded(List<Object> list, boolean isLastPage) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        resultAdapter.setNewData(list);
        // Load-more is switched on only when the response says more pages exist.
        if (!isLastPage) {
            resultAdapter.enableLoadMore();
        }
    }

    @Override
    public void onNextPageLoaded(List<ChannelPageItemInfo> list, boolean isLastPage) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            // When the view is not ready the page is dropped, the load-more is marked failed, and
            // pageNo stays as it was.
            resultAdapter.loadMoreFail();
            return;
        }
        resultAdapter.addData(list);
        // For example, with pageNo 1 the request asks for page 2, and when it arrives pageNo
        // becomes 2.
        pageNo++;
        resultAdapter.loadMoreComplete();
        if (!isLastPage) {
            resultAdapter.enableLoadMore();
        }
    }

    @Override
    public void init() {
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapters = new ArrayList<>();
        adapters.add(new SearchSeriesAdapter(getContext()));
        resultAdapter = new MultiTypeAdapter(adapters);
        resultAdapter.bindToRecyclerView(recyclerView);
        // Page loads after the first are started from this listener, through onLoadMoreRequested.
        resultAdapter.setOnLoadMoreListener(this::onLoadMoreRequested, recyclerView);
    }

    @Override
    public void initView(View rootView) {
        sortContainer = rootView.findViewById(R.id.select_sort_container);
        // The sort bar is hidden because this list has no sort options.
        sortContainer.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }

    private void onLoadMoreRequested() {
        loadNextPage();
    }

    /**
     * Each call restarts paging at page 1 with the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        loadFirstPage();
    }
}
