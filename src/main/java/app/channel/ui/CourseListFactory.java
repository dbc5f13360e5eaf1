/*
 * Shows a filtered, paged course list. A vertical second-level category sidebar and a third-level
 * category strip sit beside it, along with sort, type and free-only filters. All filter state and
 * requests go through a CourseViewModel scoped to this fragment. UI events are forwarded to the
 * view model, and its LiveData streams are rendered back into the adapters and views. The setup
 * order is: views are found in onViewCreated, then observers, initial requests and finally
 * listeners are wired in onActivityCreated. Because listeners come last, the initial selections
 * made during setup do not report back to the view model.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.bean.course.CourseThreeBean;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.course.view.ChannelPageSort;
import com.cydetec.zhidao.module.course.view.ChannelPageV2Category;

import app.channel.adapter.ChannelPageThreeCardAdapter;
import app.channel.adapter.CourseCategoryAdapter2;
import com.cydetec.zhidao.module.course.viewmodel.CourseViewModel;
import app.syvinex.CourseConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Course list with a second-level sidebar, a third-level filter, and sort, type and free filters.
 * State lives in CourseViewModel; this fragment relays UI events and renders its LiveData.
 */
public class CourseListFactory extends BaseChannelFragment {
    //二级分类列表
    private RecyclerView secondCategoryList;
    //课程列表
    private RefreshListView courseList;
    //三级分类筛选
    private ChannelPageV2Category categoryView;
    //排序筛选
    private ChannelPageSort sortView;
    /**
     * Second ChannelPageSort instance, reused as the course-type filter with options from
     * CourseConstants.typeOptions.
     */
    private ChannelPageSort typeView;
    /**
     * Free-only toggle; only presses made by the user reach the view model (see onFreeChecked).
     */
    private CheckBox freeCheckBox;
    //课程列表页适配器
    private ChannelPageThreeCardAdapter headerAdapter;
    /**
     * Sidebar adapter; it starts with no items until the second-category LiveData delivers them.
     */
    private CourseCategoryAdapter2 courseAdapter;
    /**
     * Total-count label in the list header; it stays hidden unless a page reports a positive
     * total.
     */
    private TextView courseCountText;
    private CourseViewModel courseViewModel;

    /**
     * Stores the four ids under the keys read back in onCreate. Note that the second, third and
     * fourth ids are saved as "LastFirstPid", "LastSecondPid" and "LastThirdPid".
     */
    public static CourseListFactory newInstance(int firstCategoryPid, int secondCategoryPid, int thirdCategoryPid, int fourthCategoryPid) {
        CourseListFactory fragment = new CourseListFactory();
        Bundle arguments = new Bundle();
        arguments.putInt("FirstCategoryPid", firstCategoryPid);
        arguments.putInt("LastFirstPid", secondCategoryPid);
        arguments.putInt("LastSecondPid", thirdCategoryPid);
        arguments.putInt("LastThirdPid", fourthCategoryPid);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model instance survives configuration changes
        // while the fragment lives.
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        if (getArguments() != null) {
            // Missing keys fall back to -1, and these are forwarded to the view model unchanged.
            int firstCategoryPid = getArguments().getInt("FirstCategoryPid", -1);
            int secondCategoryPid = getArguments().getInt("LastFirstPid", -1);
            int thirdCategoryPid = getArguments().getInt("LastSecondPid", -1);
            int fourthCategoryPid = getArguments().getInt("LastThirdPid", -1);

            // 设置一级目录pid
            courseViewModel.setFirstPid(firstCategoryPid);
            // 设置二、三、四级课程分类
            courseViewModel.setLastInfo(secondCategoryPid, thirdCategoryPid, fourthCategoryPid);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_page_list_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        courseList = view.findViewById(R.id.cpl_refreshlist);
        secondCategoryList = view.findViewById(R.id.rv_second_category);
        sortView = view.findViewById(R.id.select_sort_view);
        typeView = view.findViewById(R.id.select_type_view);
        freeCheckBox = view.findViewById(R.id.select_free_view);
        categoryView = view.findViewById(R.id.cp_category);
        // Must follow the findViewById calls above, because initViews configures every one of
        // these fields.
        initViews();
    }

    //初始化视图
    private void initViews() {
        sortView.setSortHeight(ScreenUtil2.dp2px(32.0F));
        typeView.setSortHeight(ScreenUtil2.dp2px(32.0F));

        // The popup spans the screen width minus 85dp. For example, a 1080px screen at density 3
        // gives 1080 − 255 = 825px.
        sortView.setPopWidth(ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(85.0F));
        sortView.setPopHeight(ScreenUtil2.dp2px(50.0F));
        typeView.setPopWidth(ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(85.0F));
        typeView.setPopHeight(ScreenUtil2.dp2px(50.0F));
        categoryView.setPopWidth(ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(85.0F));
        categoryView.setPopHeight(ScreenUtil2.dp2px(50.0F));

        courseAdapter = new CourseCategoryAdapter2(getActivity(), null);
        secondCategoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        secondCategoryList.setAdapter(courseAdapter);

        View headView = View.inflate(getContext(), R.layout.layout_channel_page_course_head, null);
        courseCountText = headView.findViewById(R.id.tv_course_count);
        courseCountText.setVisibility(View.GONE);
        headerAdapter = new ChannelPageThreeCardAdapter(getContext());
        // The header becomes list position 0, so the setSelection(0) in showPagination scrolls
        // back to the course count.
        courseList.getListView().addHeaderView(headView);
        courseList.getListView().setAdapter(headerAdapter);
        courseList.setRefreshListener(this);
        courseList.setBackgroundColor(getResources().getColor(R.color.white));
        courseList.setLoadingFooterColor(getResources().getColor(R.color.white));
        courseList.setFooterTextSize(12);
        // Option labels are the map's keys, in that map's iteration order, and index 0 is
        // preselected for both sort and type.
        sortView.setSorts(new ArrayList<>(CourseConstants.sortOptions.keySet()));
        sortView.setCurSort(0);
        typeView.setSorts(new ArrayList<>(CourseConstants.typeOptions.keySet()));
        typeView.setCurSort(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the views exist and getViewLifecycleOwner is available to
        // the observers.
        initData();
    }

    //初始化数据
    public void initData() {
        // 初始化观察者对象
        initObserver();
        // 请求初始数据
        loadInitialData();
        // 绑定事件监听器
        bindListeners();
    }

    /**
     * Registers five observers, all bound to the view lifecycle, so they are removed when the view
     * is destroyed and not duplicated when it is recreated.
     */
    private void initObserver() {
        // 观察课程分类列表
        observeCategories();
        // 观察查询结果信息
        observePagination();
        // 课程类别（三级）
        observeThreeCategories();
        // 观察刷新
        observeRefresh();
        // 观察选中的二级分类
        observeSelectedCategory();
    }

    private void observeSelectedCategory() {
        courseViewModel.secondCourseSelectLiveData.observe(getViewLifecycleOwner(), this::selectCategory);
    }

    private void observeCategories() {
        courseViewModel.courseSecondCategoryData.observe(getViewLifecycleOwner(), this::showSecondCategories);
    }

    private void observePagination() {
        courseViewModel.courseListData.observe(getViewLifecycleOwner(), this::showPagination);
    }

    private void observeThreeCategories() {
        courseViewModel.courseThreeCategoryData.observe(getViewLifecycleOwner(), this::showThreeCategories);
    }

    private void observeRefresh() {
        courseViewModel.autoRefreshData.observe(getViewLifecycleOwner(), this::onRefreshRequested);
    }

    /**
     * Listeners are kept as final fields created once per fragment instance and attached in
     * bindListeners.
     */
    private final ChannelPageSort.ItemClickListener sortListener = this::onSortSelected;
    private final ChannelPageSort.ItemClickListener typeListener = this::onTypeSelected;
    private final ChannelPageV2Category.OnItemClickListener categoryListener = this::onFirstCategorySelected;

    private void bindListeners() {
        courseAdapter.setOnItemClickListener(this::onCourseClick);
        categoryView.setItemClickListener(categoryListener);
        sortView.setItemClickListener(sortListener);
        typeView.setItemClickListener(typeListener);
        freeCheckBox.setOnCheckedChangeListener(this::onFreeChecked);
    }

    /**
     * The second-category and third-category requests go to the view model, while the course list
     * is reloaded through the list widget's own autoRefresh.
     */
    private void loadInitialData() {
        // 请求课程分类列表
        courseViewModel.requestSecondCategory();
        // 重刷课程列表
        courseList.autoRefresh();
        // 获取课程三级分类
        courseViewModel.requestThreeCategory();
    }

    private void onFirstCategorySelected(int position) {
        courseViewModel.setThreeCategoryClick(null, position, false);
    }

    private void onSortSelected(int position) {
        courseViewModel.setSortItemClick(position);
    }

    private void onTypeSelected(int position) {
        courseViewModel.setTypeItemClick(position);
    }

    /**
     * The emitted value is ignored; any emission just asks the view model for a fresh first page.
     */
    private void onRefreshRequested(Integer courseType) {
        courseViewModel.setCourseRefresh();
    }

    private void onCourseClick(View view, int position) {
        // The sidebar highlight moves immediately and locally, before the view model handles the
        // selection.
        courseAdapter.setSelectedPosition(position);
        courseViewModel.setSecondCategoryClick(null, position, false);
    }

    private void onFreeChecked(CompoundButton buttonView, boolean isChecked) {
        // isPressed separates user taps from programmatic setChecked calls, so only real touches
        // change the free filter.
        if (buttonView.isPressed()) {
            courseViewModel.setFreeClick(isChecked);
        }
    }

    @Override
    public void onPullRefresh() {
        courseViewModel.setCourseRefresh();
    }

    @Override
    public void onLoadMore() {
        courseViewModel.setCourseLoadMore();
    }

    private void showPagination(PaginationInfo paginationInfo) {
        // A null page is treated as a failed load and ends the refresh in its error state without
        // touching the items.
        if (paginationInfo == null) {
            courseList.finishRefreshWithError();
            return;
        }
        int totalCount = paginationInfo.getTotalCount();
        // For example, a total of 0 hides the label, and a total of 37 shows it formatted through
        // the course-count string resource.
        if (totalCount > 0) {
            courseCountText.setVisibility(View.VISIBLE);
            courseCountText.setText(getResources().getString(R.string.channel_page_course_count, totalCount));
        } else {
            courseCountText.setVisibility(View.GONE);
        }

        // The adapter receives the page items together with the first-page flag.
        headerAdapter.replaceItems(paginationInfo.getPageList(), paginationInfo.isFirstPage());
        if (paginationInfo.isFirstPage()) {
            // A fresh first page scrolls back to the top, so the user does not land mid-list after
            // a filter change.
            courseList.getListView().setSelection(0);
        }
        // Passes whether more pages remain, which is the inverse of isLastPage.
        courseList.finishRefresh(!paginationInfo.isLastPage());
    }

    private void showSecondCategories(List<ChannelPageCategoryInfo> categories) {
        if (categories != null) {
            courseAdapter.setItems(categories);
            // A single second-level category hides the third-level strip. A later non-empty
            // emission to showThreeCategories can make it visible again.
            if (categories.size() == 1) {
                categoryView.setVisibility(View.GONE);
            }
        }
    }

    private void selectCategory(Integer secondLevelId) {
        // The emitted Integer is used directly as the sidebar adapter position.
        if (secondLevelId != null) {
            courseAdapter.setSelectedPosition(secondLevelId);
        }
    }

    private void showThreeCategories(CourseThreeBean courseThreeBean) {
        if (courseThreeBean != null) {
            List<ChannelPageCategoryInfo> threeList = courseThreeBean.getThreeList();
            // A null bean, a null list or an empty list all hide the strip. Otherwise the bean's
            // index picks the preselected entry.
            if (threeList == null || threeList.isEmpty()) {
                categoryView.setVisibility(View.GONE);
            } else {
                int selectIndex = courseThreeBean.getIndex();
                categoryView.setVisibility(View.VISIBLE);
                categoryView.setCategories(threeList, selectIndex);
            }
        } else {
            categoryView.setVisibility(View.GONE);
        }
    }
}
