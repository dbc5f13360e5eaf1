/*
 * Shows a paged course list for a second-level channel page, with a second-category side list, a
 * third-category bar, sort and type pickers and a free-only checkbox, all driven by a
 * CourseViewModel scoped to this fragment. Category ids arrive in the arguments and are handed to
 * the view model in onCreate. onViewCreated binds and sizes the views; onActivityCreated then
 * registers the LiveData observers, fires the first requests and only after that attaches the
 * click listeners. User input flows one way into view-model setters, and results flow back through
 * the observers, which update adapters, visibility and the refresh list's loading state.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.course.adapter.ChannelPageListV2Adapter;
import com.cydetec.zhidao.module.course.adapter.CourseSecondCategoryAdapter;
import com.cydetec.zhidao.module.course.helper.ChannelPageTable;
import com.cydetec.zhidao.module.course.view.ChannelPageSort;
import com.cydetec.zhidao.module.course.view.ChannelPageV2Category;
import com.cydetec.zhidao.module.course.viewmodel.CourseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 二级频道页列表页
 */
public class ChannelPageListV2Fragment extends ChannelPageFragment {

    /**
     * Course list adapter; it receives each page of results from the course-list observer and
     * backs the ListView below the header.
     */
    private ChannelPageListV2Adapter mAdapter;
    private RefreshListView mRefreshListView;
    private RecyclerView mRvSecondCategory;
    private ChannelPageSort mSortLayout;
    private ChannelPageSort mTypeLayout;
    /**
     * Free-only filter; only checks made by touch are forwarded, see setListener.
     */
    private CheckBox mFreeCheck;
    private ChannelPageV2Category mThreeCpCategory;
    private CourseSecondCategoryAdapter secondCategoryAdapter;
    /**
     * Course total shown in the list header; it stays hidden until a result reports a total above
     * zero.
     */
    private TextView tvCourseCount;
    /**
     * Holds the filter and result state; it is created in onCreate, so every later lifecycle step
     * can use it.
     */
    private CourseViewModel mCourseViewModel;

    /**
     * The four keys written here must match the ones read in onCreate; any key that is absent
     * there falls back to -1.
     */
    public static ChannelPageListV2Fragment newInstance(int firstFragmentPid, int lastFirstPid, int lastSecondPid, int lastThirdPid) {
        ChannelPageListV2Fragment fragment = new ChannelPageListV2Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FirstCategoryPid", firstFragmentPid);
        bundle.putInt("LastFirstPid", lastFirstPid);
        bundle.putInt("LastSecondPid", lastSecondPid);
        bundle.putInt("LastThirdPid", lastThirdPid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) ties the view model to this fragment, so the same instance
        // is reused across recreation of the fragment rather than built anew.
        mCourseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        // Without arguments the view model receives neither the first-level id nor the last-viewed
        // ids.
        if (getArguments() != null) {
            int firstCategoryPid = getArguments().getInt("FirstCategoryPid", -1);
            int lastFirstPid = getArguments().getInt("LastFirstPid", -1);
            int lastSecondPid = getArguments().getInt("LastSecondPid", -1);
            int lastThirdPid = getArguments().getInt("LastThirdPid", -1);
            mCourseViewModel.setFirstPid(firstCategoryPid);
            mCourseViewModel.setLastInfo(lastFirstPid, lastSecondPid, lastThirdPid);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_list_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshListView = view.findViewById(R.id.cpl_refreshlist);
        mRvSecondCategory = view.findViewById(R.id.rv_second_category);
        mSortLayout = view.findViewById(R.id.select_sort_view);
        mTypeLayout = view.findViewById(R.id.select_type_view);
        mFreeCheck = view.findViewById(R.id.select_free_view);
        mThreeCpCategory = view.findViewById(R.id.cp_category);
        setViewBuild();
    }

    /**
     * The second-category list starts empty and is filled by its observer; both pickers start at
     * index 0, the first key of their ChannelPageTable map.
     */
    private void setViewBuild() {
        mSortLayout.setSortHeight(UIUtils.getPx(32));
        mTypeLayout.setSortHeight(UIUtils.getPx(32));
        // The popup widths of all three pickers are the screen width less getPx(85), so they
        // follow the device width; the heights are fixed getPx values.
        mSortLayout.setPopWidth(UIUtils.getScreenWidth() - UIUtils.getPx(85));
        mSortLayout.setPopHeight(UIUtils.getPx(50));
        mTypeLayout.setPopWidth(UIUtils.getScreenWidth() - UIUtils.getPx(85));
        mTypeLayout.setPopHeight(UIUtils.getPx(50));
        mThreeCpCategory.setPopWidth(UIUtils.getScreenWidth() - UIUtils.getPx(85));
        mThreeCpCategory.setPopHeight(UIUtils.getPx(50));


        secondCategoryAdapter = new CourseSecondCategoryAdapter(getActivity(), null);
        mRvSecondCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRvSecondCategory.setAdapter(secondCategoryAdapter);

        // Inflated with a null parent and then attached as the ListView header that carries the
        // course count.
        View headView = View.inflate(getContext(), R.layout.layout_channel_page_course_head, null);


        tvCourseCount = headView.findViewById(R.id.tv_course_count);
        tvCourseCount.setVisibility(View.GONE);

        mAdapter = new ChannelPageListV2Adapter(getContext());
        // The header is added before setAdapter, the order that older ListView versions require.
        mRefreshListView.getListView().addHeaderView(headView);
        mRefreshListView.getListView().setAdapter(mAdapter);
        mRefreshListView.setRefreshListener(this);
        mRefreshListView.setBackgroundColor(getResources().getColor(R.color.white));
        mRefreshListView.setLoadingFooterColor(getResources().getColor(R.color.white));
        mRefreshListView.setFooterTextSize(12);
        // The positions the pickers report are indexes into these key lists, so their order is the
        // map's key iteration order.
        mSortLayout.setSorts(new ArrayList<>(ChannelPageTable.mSortMap.keySet()));
        mSortLayout.setCurSort(0);
        mTypeLayout.setSorts(new ArrayList<>(ChannelPageTable.mTypeMap.keySet()));
        mTypeLayout.setCurSort(0);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public void initData() {
        initObserver();
        setRequest();
        setListener();
    }

    private void setListener() {
        // The selection is highlighted locally at once, and the position is passed to the view
        // model, which owns the actual filter state.
        secondCategoryAdapter.setOnItemClickListener((view, position) -> {
            secondCategoryAdapter.setSelectIndex(position);
            mCourseViewModel.setSecondCategoryClick(null, position, false);
        });

        mThreeCpCategory.setItemClickListener(mCategoryItemClickListener);
        mSortLayout.setItemClickListener(mSortItemClickListener);
        mTypeLayout.setItemClickListener(mTypeItemClickListener);
        mFreeCheck.setOnCheckedChangeListener((v, isChecked) -> {
            // isPressed is true only for user touches, so a programmatic setChecked does not send
            // a filter change back into the view model.
            if (v.isPressed()) {
                mCourseViewModel.setFreeClick(isChecked);
            }
        });
    }

    /**
     * Called from initData before any request is made, so every LiveData has an observer tied to
     * the view lifecycle when results arrive.
     */
    private void initObserver() {
        setSecondCategoryObserver();
        setCourseDataObserver();
        setThreeCategoryObserver();
        setAutoRefreshObserver();
        setSecondViewObserver();
    }

    private void setSecondViewObserver() {
        mCourseViewModel.secondCourseSelectLiveData.observe(getViewLifecycleOwner(), selectIndex -> {
            if (selectIndex != null) {
                secondCategoryAdapter.setSelectIndex(selectIndex);
            }
        });

    }

    private void setSecondCategoryObserver() {
        // A list of exactly one second category hides the third-level bar; larger lists leave its
        // visibility to the third-category observer.
        mCourseViewModel.courseSecondCategoryData.observe(getViewLifecycleOwner(), secondCategories -> {
            if (null != secondCategories) {
                secondCategoryAdapter.replaceDataAndNotify(secondCategories);
                if (secondCategories.size() == 1) {
                    mThreeCpCategory.setVisibility(View.GONE);
                }
            }
        });

    }

    private void setThreeCategoryObserver() {
        // The bar is shown only for a non-null bean with a non-empty list, and the bean's index
        // picks the preselected entry; for example, index 2 selects the third category.
        mCourseViewModel.courseThreeCategoryData.observe(getViewLifecycleOwner(), courseThreeBean -> {
            if (courseThreeBean != null) {
                List<ChannelPageCategoryInfo> threeCategories = courseThreeBean.getThreeList();
                if (threeCategories != null && !threeCategories.isEmpty()) {
                    int categoryIndex = courseThreeBean.getIndex();
                    mThreeCpCategory.setVisibility(View.VISIBLE);
                    mThreeCpCategory.setCategories(threeCategories, categoryIndex);
                } else {
                    mThreeCpCategory.setVisibility(View.GONE);
                }
            } else {
                mThreeCpCategory.setVisibility(View.GONE);
            }
        });
    }

    private void setCourseDataObserver() {
        mCourseViewModel.courseListData.observe(getViewLifecycleOwner(), result -> {
            // A null result is treated as a failed load and ends the refresh in its error state.
            if (result == null) {
                mRefreshListView.refreshCompleteError();
            } else {
                int totalNum = result.getTotalCount();
                // Example: a total of 37 shows the formatted count string, while a total of 0
                // hides the header text.
                if (totalNum > 0) {
                    tvCourseCount.setVisibility(View.VISIBLE);
                    String countString = getResources().getString(R.string.channel_page_course_count, totalNum);
                    // The formatted string is passed to SensitiveDataMonitor before it is
                    // displayed.
                    SensitiveDataMonitor.monitor(countString);
                    tvCourseCount.setText(countString);
                } else {
                    tvCourseCount.setVisibility(View.GONE);
                }
                // The adapter gets the page list together with whether it is the first page; on a
                // first page the list also jumps back to position 0.
                mAdapter.setDatas(result.getPageList(), result.isFirstPage());
                if (result.isFirstPage()) {
                    mRefreshListView.getListView().setSelection(0);
                }
                // Load-more stays enabled only while the result is not the last page.
                mRefreshListView.refreshComplete(!result.isLastPage());
            }
        });
    }

    private void setAutoRefreshObserver() {
        // The emitted value is ignored; any emission starts a course refresh.
        mCourseViewModel.autoRefreshData.observe(getViewLifecycleOwner(), autoRefresh -> {
            mCourseViewModel.setCourseRefresh();

        });

    }

    /**
     * Asks for the second categories, starts the list's refresh, then calls setLastActionRequest;
     * initData runs this only after the observers are registered.
     */
    private void setRequest() {
        mCourseViewModel.requestSecondCategory();
        mRefreshListView.refresh();
        mCourseViewModel.setLastActionRequest();
    }


    /**
     * Third-category taps forward just the position, with null and false for the other arguments,
     * as second-category clicks do.
     */
    private final ChannelPageV2Category.OnItemClickListener mCategoryItemClickListener = position -> {
        mCourseViewModel.setThreeCategoryClick(null, position, false);
    };

    private final ChannelPageSort.ItemClickListener mSortItemClickListener = position -> {
        mCourseViewModel.setSortItemClick(position);
    };

    private final ChannelPageSort.ItemClickListener mTypeItemClickListener = position -> mCourseViewModel.setTypeItemClick(position);


    /**
     * Pull-to-refresh and load-more both go through the view model, and their results come back
     * through the course-list observer.
     */
    @Override
    public void onPull() {
        mCourseViewModel.setCourseRefresh();
    }

    @Override
    public void onLoadMore() {
        mCourseViewModel.setCourseLoadMore();
    }

}
