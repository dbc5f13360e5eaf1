/*
 * Presents keyword search results in a paged RecyclerView, filtered by a sort choice, a type
 * choice and a free-only checkbox. attach sets the keyword, resets the filters to their first
 * entries and requests page 1. Every filter change also restarts at page 1, while the load-more
 * callback asks for the next page. SearchCommonListPresenter is created lazily, receives the full
 * filter state and reports back through showData, showNextPageData, showEmptyView and
 * showRemoveEmptyView. Two type adapters combined in one multi-view-type adapter render the mixed
 * result items.
 */
package com.cydetec.zhidao.module.course.fragment;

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

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.adapter.BaseMultiViewTypeAdapter;
import com.cydetec.zhidao.adapter.TypeAdapter;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;
import com.cydetec.zhidao.module.course.adapter.SearchCommonCourseAdapter;
import com.cydetec.zhidao.module.course.adapter.SearchCommonLectureAdapter;
import com.cydetec.zhidao.module.course.presenter.SearchCommonListPresenter;
import com.cydetec.zhidao.module.course.presenter.SearchCommonListPresenterContract;
import com.cydetec.zhidao.module.course.view.ChannelPageSort;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchCommonListFragment extends ProjectFragment implements SearchCommonListPresenterContract.IView {

    private CheckBox mCheckFreeBtn;
    private RecyclerView mRecyclerView;

    private ChannelPageSort mSortLayout;
    private ChannelPageSort mTypeLayout;

    /**
     * LinkedHashMap keeps insertion order, so the label list built from its keys lines up index by
     * index with the positions ChannelPageSort reports.
     */
    private Map<String, Integer> mSortMap = new LinkedHashMap<>();
    private List<String> mSortLabels;
    private Map<String, Integer> mTypeMap = new LinkedHashMap<>();
    private List<String> mTypeLabels;

    private List<TypeAdapter> typeAdapterList;
    private BaseMultiViewTypeAdapter baseMultiViewTypeAdapter;

    /**
     * Current request state sent on every fetch. mSort 200 and mCourseType 0 match the first sort
     * and type entries, mFree -1 means the checkbox is off, and mSource is never changed here.
     */
    private String mKeyword = "";
    private int mSort = 200;
    private int mFree = -1;
    private int mCourseType = 0;// 课程类型
    private int mSource = 0;

    /**
     * Page numbers start at 1, and mPageSize fixes 20 items per request.
     */
    private int mPageNo = 1;
    private int mPageSize = 20;
    private SearchCommonListPresenter mSearchCommonListPresenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_common_list, container, false);
    }

    @Override
    public void initView(View contentView) {
        mCheckFreeBtn = contentView.findViewById(R.id.select_free_view);
        mRecyclerView = contentView.findViewById(R.id.recycler_view);
        mCheckFreeBtn.setOnCheckedChangeListener(mCheckFreeBtnCheckedChangeListener);

        // The map is cleared first so that a repeated initView does not mix in old entries; the
        // order of the put calls is the display order.
        mSortMap.clear();
        mSortMap.put("综合排序", 200);
        mSortMap.put("近期热播", 201);
        mSortMap.put("评分最高", 202);
        mSortMap.put("评分最多", 203);
        mSortMap.put("最新发布", 204);
        mSortLabels = new ArrayList<>(mSortMap.keySet());
        mSortLayout = (ChannelPageSort) contentView.findViewById(R.id.select_sort_view);
        mSortLayout.setItemClickListener(mSortItemClickListener);
        mSortLayout.setCollapseListener(mSortCollapseListener);
        mSortLayout.setSorts(mSortLabels);
        // Position 0 matches the default mSort of 200.
        mSortLayout.setCurSort(0);

        mTypeMap.clear();
        mTypeMap.put("全部类型", 0);
        mTypeMap.put("视频", 1);
        mTypeMap.put("直播", 2);
        mTypeMap.put("音频", 5);
        mTypeMap.put("电子书", 20);
        mTypeLabels = new ArrayList<>(mTypeMap.keySet());
        mTypeLayout = (ChannelPageSort) contentView.findViewById(R.id.select_type_view);
        mTypeLayout.setItemClickListener(mTypeItemClickListener);
        mTypeLayout.setCollapseListener(mTypeCollapseListener);
        mTypeLayout.setSorts(mTypeLabels);
        mTypeLayout.setCurSort(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    /**
     * Views are null-checked so attach works before initView has run. In that case the filter
     * values stay as they are and only the keyword changes before fetching.
     */
    public void attach(String key) {
        this.mKeyword = key;
        if (mSortLayout != null) {
            mSort = 200;
            mSortLayout.setCurSort(0);
        }
        if (mTypeLayout != null) {
            mCourseType = 0;
            mTypeLayout.setCurSort(0);
        }
        if (mCheckFreeBtn != null) {
            mFree = -1;
            // The checkbox listener ignores this programmatic uncheck because it reacts only to
            // pressed buttons, so only one fetch follows.
            mCheckFreeBtn.setChecked(false);
        }
        fetchData();
    }

    /**
     * A fresh query always resets to page 1 and shows the loading view; showData later replaces
     * the whole list.
     */
    private void fetchData() {
        if (mSearchCommonListPresenter == null) {
            mSearchCommonListPresenter = new SearchCommonListPresenter(this);
        }
        mPageNo = 1;
        showLoadingView();
        mSearchCommonListPresenter.fetchData(mKeyword, mSort, mFree, mCourseType, mSource, mPageNo, mPageSize);
    }

    private void fetchNextPageData() {
        if (mSearchCommonListPresenter == null) {
            mSearchCommonListPresenter = new SearchCommonListPresenter(this);
        }
        // The page number is advanced before the request, so the first load-more asks for page 2.
        mPageNo += 1;
        mSearchCommonListPresenter.fetchData(mKeyword, mSort, mFree, mCourseType, mSource, mPageNo, mPageSize);
    }

    @Override
    public void init() {
        // Lecture and course adapters are registered in one list, and the multi-view-type adapter
        // chooses between them for each item. Its load-more callback drives fetchNextPageData.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        typeAdapterList = new ArrayList<>();
        typeAdapterList.add(new SearchCommonLectureAdapter(getContext()));
        typeAdapterList.add(new SearchCommonCourseAdapter(getContext()));
        baseMultiViewTypeAdapter = new BaseMultiViewTypeAdapter(typeAdapterList);
        baseMultiViewTypeAdapter.bindToRecyclerView(mRecyclerView);
        baseMultiViewTypeAdapter.setOnLoadMoreListener(() -> fetchNextPageData(), mRecyclerView);
    }

    @Override
    public void showData(List<Object> datas, boolean isEnd) {
        showContentView();
        // Does nothing until the adapter is bound to the list. Otherwise it replaces all data and,
        // when isEnd is true, also calls loadMoreEnd.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            baseMultiViewTypeAdapter.setNewData(datas);
            if (isEnd) {
                baseMultiViewTypeAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void showNextPageData(List<SearchResultItemInfo> courseList, boolean isEnd) {
        // Without a bound adapter, the load-more is reported as failed instead of adding data.
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            baseMultiViewTypeAdapter.loadMoreFail();
            return;
        }
        // New items are appended after the current ones and the pending load-more is completed;
        // isEnd also calls loadMoreEnd.
        baseMultiViewTypeAdapter.addData(courseList);
        baseMultiViewTypeAdapter.loadMoreComplete();
        if (isEnd) {
            baseMultiViewTypeAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showRemoveEmptyView() {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }
        baseMultiViewTypeAdapter.removeAllHeaderView();
    }

    @Override
    public void showEmptyView() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }
        // Existing headers are removed first so that repeated empty results do not stack. The new
        // header holds a no-data hint followed by a titled section.
        baseMultiViewTypeAdapter.removeAllHeaderView();
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View noDataHeader = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_no_data_hint, null);
        linearLayout.addView(noDataHeader);
        View noDataTitle = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_no_data_title, null);
        TextView sndt_title = (TextView) noDataTitle.findViewById(R.id.sndt_title);
        String title = "为你推荐";
        SensitiveDataMonitor.monitor(title);
        sndt_title.setText(title);
        linearLayout.addView(noDataTitle);
        baseMultiViewTypeAdapter.addHeaderView(linearLayout);
    }

    private CompoundButton.OnCheckedChangeListener mCheckFreeBtnCheckedChangeListener = (buttonView, isChecked) -> {
        // isPressed filters out programmatic changes such as attach's setChecked(false). Checked
        // sends mFree 0, unchecked sends -1, and a new search starts at page 1.
        if (!buttonView.isPressed()) {
            return;
        }
        mFree = isChecked ? 0 : -1;
        fetchData();
    };

    private ChannelPageSort.ItemClickListener mSortItemClickListener = (position) -> {
        // -1 is treated as the first entry; position 2 reads the third label and sets mSort to
        // 202. If a label has no mapped value, mSort stays unchanged and nothing is fetched.
        if (position == -1) {
            position = 0;
        }

        String key = mSortLabels.get(position);
        Integer orderType = mSortMap.get(key);
        if (orderType != null) {
            mSort = orderType;
            fetchData();
        }
    };

    private ChannelPageSort.CollapseListener mSortCollapseListener = (iscollapse) -> {

    };

    private ChannelPageSort.ItemClickListener mTypeItemClickListener = (position) -> {
        // Same mapping for type: position 3 reads the fourth label and sets mCourseType to 5, and
        // -1 falls back to the first entry.
        if (position == -1) {
            position = 0;
        }

        String key = mTypeLabels.get(position);
        Integer orderType = mTypeMap.get(key);
        if (orderType != null) {
            mCourseType = orderType;
            fetchData();
        }
    };

    private ChannelPageSort.CollapseListener mTypeCollapseListener = (iscollapse) -> {

    };
}
