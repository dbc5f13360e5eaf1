/*
 * Shows paged search results for a keyword in a RecyclerView, with sort, type and free-only
 * filters. setKeyword and every filter change go through reloadSearch, which asks SearchLoader for
 * page 1. The loader answers through the SearchResultView callbacks: first page, next page, and
 * empty or non-empty state. Scrolling to the end calls loadNextPage for the page after the current
 * one, and the page count advances only when that page arrives. initView fills the label-to-value
 * maps and wires the filter views, and init builds the multi-type adapter that the callbacks write
 * into.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseLayoutFragment;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.adapter.MultiTypeAdapter;
import com.cydetec.zhidao.adapter.TypeAdapter;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;
import com.cydetec.zhidao.module.course.adapter.SearchCommonCourseAdapter;
import com.cydetec.zhidao.module.course.adapter.SearchCommonLectureAdapter;
import com.cydetec.zhidao.module.course.view.ChannelPageSort;
import app.search.SearchLoader;
import app.search.SearchResultView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchResultFragment2 extends BaseLayoutFragment implements SearchResultView {

    private CheckBox selectFreeView;
    private RecyclerView recyclerView;

    private SearchLoader searchLoader;

    private ChannelPageSort sortView;
    private ChannelPageSort typeView;
    private List<String> sortLabels;
    private List<String> typeLabels;
    /**
     * Insertion-ordered, so the label list built from each map keeps the order shown in the filter
     * view. A clicked position can then be mapped back to its value.
     */
    private Map<String, Integer> sortValues = new LinkedHashMap<>();
    private Map<String, Integer> typeValues = new LinkedHashMap<>();
    private String keyword = "";
    /**
     * 200 is the value of the first sort label, the one setKeyword and initView select by default.
     */
    private int sortValue = 200;
    // 0 restricts the search to free items, -1 means no restriction
    private int freeOnly = -1;
    /**
     * 0 is the value of the first type label, the default type selection.
     */
    private int typeValue = 0;
    /**
     * Sent unchanged with every request; nothing in this class changes it.
     */
    private int filter = 0;
    /**
     * One-based: reloadSearch sets it to 1 and loadNextPage asks for the page after it, so the
     * first load-more asks for page 2. It goes up only once that page has arrived.
     */
    private int page = 1;
    /**
     * Every request, first page or later, asks for 20 items.
     */
    private int pageSize = 20;

    private List<TypeAdapter> adapters;
    private MultiTypeAdapter adapter;

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_common_list, container, false);
    }

    @Override
    public void hideEmptyView() {
        // Checks the RecyclerView's adapter because the field is only set in init. Removing the
        // headers drops the no-data block added by showEmptyView.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            adapter.removeAllHeaders();
        }
    }

    @Override
    public void showEmptyView() {
        // Inflating needs a live context, so nothing is built once the activity is finishing or
        // gone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Old headers are removed first so that repeated empty results don't pile up headers.
            // The new header stacks the no-data hint above a titled recommendations label.
            adapter.removeAllHeaders();
            LinearLayout header = new LinearLayout(getContext());
            header.setOrientation(LinearLayout.VERTICAL);
            header.addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_search_no_data_hint, null));
            View title = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_no_data_title, null);
            TextView sndtTitle = title.findViewById(R.id.sndt_title);
            sndtTitle.setText("为你推荐");
            header.addView(title);
            adapter.addHeader(header);
        }
    }

    @Override
    public void onFirstPageLoaded(List<Object> objectList, boolean isLastPage) {
        // The loading state ends even when the view is not yet bound.
        showContent();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Replaces all items, so results from an earlier keyword or filter are dropped.
            adapter.setItems(objectList);
            // On the last page updateLoadMoreState is not called; it runs only when another page
            // exists.
            if (!isLastPage) {
                adapter.updateLoadMoreState();
            }
        }
    }

    private void onLoadMore() {
        loadNextPage();
    }

    /**
     * Asks for the page after the last one loaded, so a load-more after a failure asks for the
     * same page again.
     */
    private void loadNextPage() {
        if (searchLoader == null) {
            searchLoader = new SearchLoader(this);
        }
        searchLoader.fetchCourses(keyword, freeOnly, filter, sortValue, typeValue, page + 1, pageSize);
    }

    @Override
    public void onNextPageLoaded(List<SearchResultItemInfo> resultList, boolean isLastPage) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Items are appended and the page advances only here. For example, when page 2 arrives
            // page becomes 2, and the next load-more asks for 3.
            adapter.addItems(resultList);
            page++;
            adapter.loadMoreComplete();
            if (!isLastPage) {
                adapter.updateLoadMoreState();
            }
        } else {
            // With no bound list, the page count is kept and the load-more is marked failed, so
            // the next attempt asks for the same page.
            adapter.loadMoreFail();
        }
    }

    @Override
    public void init() {
        // Item animations are turned off, so reloads and appends show the new items directly
        // without animating.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapters = new ArrayList<>();
        // The multi-type adapter gets one sub-adapter for lecture results and one for course
        // results.
        adapters.add(new SearchCommonLectureAdapter(getContext()));
        adapters.add(new SearchCommonCourseAdapter(getContext()));
        adapter = new MultiTypeAdapter(adapters);
        adapter.bindToRecyclerView(recyclerView);
        // Reaching the end of the list calls onLoadMore, which requests the next page.
        adapter.setOnLoadMoreListener(this::onLoadMore, recyclerView);
    }

    @Override
    public void initView(View mainView) {
        selectFreeView = mainView.findViewById(R.id.select_free_view);
        recyclerView = mainView.findViewById(R.id.recycler_view);
        // The listener acts only on presses, so the setChecked(false) call in setKeyword does not
        // start another reload.
        selectFreeView.setOnCheckedChangeListener(this.freeCheckListener);
        sortValues.clear();
        sortValues.put("综合排序", 200);
        sortValues.put("近期热播", 201);
        sortValues.put("评分最高", 202);
        sortValues.put("评分最多", 203);
        sortValues.put("最新发布", 204);
        // The labels are listed in map order, so a position from the sort view indexes this list
        // and then the map.
        sortLabels = new ArrayList<>(sortValues.keySet());
        sortView = mainView.findViewById(R.id.select_sort_view);
        sortView.setItemClickListener(sortListener);
        sortView.setCollapseListener(sortCollapseListener);
        sortView.setSorts(sortLabels);
        // Selects the first label; sortValue already holds its value, 200.
        sortView.setCurSort(0);
        typeValues.clear();
        typeValues.put("全部类型", 0);
        typeValues.put("视频", 1);
        typeValues.put("直播", 2);
        typeValues.put("音频", 5);
        typeValues.put("电子书", 20);
        typeLabels = new ArrayList<>(typeValues.keySet());
        typeView = mainView.findViewById(R.id.select_type_view);
        typeView.setItemClickListener(typeListener);
        typeView.setCollapseListener(typeCollapseListener);
        typeView.setSorts(typeLabels);
        typeView.setCurSort(0);
    }

    private final ChannelPageSort.ItemClickListener sortListener = position -> {
        // -1 means nothing is selected; fall back to the first entry
        if (position == -1) {
            position = 0;
        }
        // The position indexes sortLabels, so it must lie in 0..4. The lookup then gives that
        // label's value; for example, position 2 gives 202.
        String key = sortLabels.get(position);
        Integer value = sortValues.get(key);
        if (value != null) {
            sortValue = value;
            reloadSearch();
        }
    };

    private final ChannelPageSort.CollapseListener sortCollapseListener = SearchResultFragment2::onSortCollapsed;

    /**
     * A collapse needs no action, so this is deliberately empty.
     */
    private static void onSortCollapsed(boolean collapsed) {
    }

    private final ChannelPageSort.ItemClickListener typeListener = position -> {
        // -1 means nothing is selected; fall back to the first entry
        if (position == -1) {
            position = 0;
        }
        // Types use the same mapping over 0..4; for example, position 3 gives 5.
        String key = typeLabels.get(position);
        Integer value = typeValues.get(key);
        if (value != null) {
            typeValue = value;
            reloadSearch();
        }
    };

    private final ChannelPageSort.CollapseListener typeCollapseListener = SearchResultFragment2::onTypeCollapsed;

    private static void onTypeCollapsed(boolean collapsed) {
    }

    private final CompoundButton.OnCheckedChangeListener freeCheckListener = (buttonView, isChecked) -> {
        if (buttonView.isPressed()) {
            // Checking the box restricts results to free items, and unchecking it removes the
            // restriction; either way the search restarts.
            freeOnly = isChecked ? 0 : -1;
            reloadSearch();
        }
    };

    private void reloadSearch() {
        if (searchLoader == null) {
            searchLoader = new SearchLoader(this);
        }
        // Resets paging before the request, so a later load-more asks for page 2. showLoading
        // stays until onFirstPageLoaded calls showContent.
        page = 1;
        showLoading();
        searchLoader.fetchCourses(keyword, freeOnly, filter, sortValue, typeValue, page, pageSize);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setKeyword(String keyword) {
        // Each filter is reset to its first entry only if its view is bound; before initView the
        // fields keep their values. The search always reloads either way.
        this.keyword = keyword;
        if (sortView != null) {
            sortValue = 200;
            sortView.setCurSort(0);
        }
        if (typeView != null) {
            typeValue = 0;
            typeView.setCurSort(0);
        }
        if (selectFreeView != null) {
            freeOnly = -1;
            selectFreeView.setChecked(false);
        }
        reloadSearch();
    }
}
