/*
 * Shows a course channel page. It loads the top-level categories from the course API, turns each
 * one into a tab with its own child BaseChannelFragment, and swaps the visible child when a tab is
 * clicked. The category, sort, price-type and free-filter controls live in this parent and forward
 * each selection to the current tab's child, found by tab name in tabFragments. The
 * ChannelPageView methods let the children load and cache second-level categories per top-level
 * sid, read the selected category and toggle the filter panels. The first, second and third cids
 * passed to newInstance2 decide which tab and sub-category start out selected.
 */
package app.channel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.common.view.tabview.TabHorizontalScroll;
import com.cydetec.zhidao.module.course.activity.CourseSearchActivity;
import com.cydetec.zhidao.module.course.view.ChannelPageCategory;
import com.cydetec.zhidao.module.course.view.ChannelPageSort;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.base2.BaseLayoutFragment;
import app.channel.presenter.ChannelPageView;
import app.channel.presenter.LoadCallback;
import app.syvinex.CourseConstants;
import app.syvinex.CourseSearchManager;
import app.ui.DebouncedClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class ChannelFragment extends BaseLayoutFragment implements ChannelPageView {

    /**
     * Bundle keys written by newInstance2 and read back by getFirstCid, getSecondCid, getThirdCid
     * and getIsBack.
     */
    public static String firstCidKey = "first_cid";
    public static String secondCidKey = "second_cid";
    public static String thirdCidKey = "third_cid";
    public static String isBackKey = "is_back";

    /**
     * Child fragment for each tab, keyed by tab name. The control listeners and switchTab look up
     * the current child here, and switchTab ignores a tab that has no entry.
     */
    private Map<String, BaseChannelFragment> tabFragments = new HashMap<>();
    private TabHorizontalScroll tabScroll;
    private ViewGroup searchBar;
    private ChannelPageCategory categoryView;
    private ChannelPageSort sortView;
    private DefaultTitleBarStyle titleBarStyle2;
    private CourseApiService apiService;
    private LinearLayout sortContainer;
    private LinearLayout sortViewContainer;
    private LinearLayout typeContainer;
    private ChannelPageSort typeSortView;
    /**
     * Keys copied from CourseConstants.sortOptions and typeOptions in their keySet iteration
     * order. A position picked in sortView or typeSortView is turned back into its mapped value
     * through these lists.
     */
    private List<String> sortKeys;
    private List<String> typeKeys;
    private LinearLayout freeContainer;
    private CheckBox freeCheckBox;
    /**
     * -1 while the free box is unchecked and 0 after the user checks it. It is passed to the
     * current tab's child as its filter id.
     */
    private int freeState = -1;

    /**
     * Top-level categories in tab order, so tab index i is position i in this list.
     */
    private List<ChannelPageCategoryInfo> categories = new ArrayList<>();
    /**
     * Second-level lists cached by parent sid, each starting with a synthetic entry of sid -1. The
     * cache is cleared whenever the top level reloads.
     */
    private Map<Integer, List<ChannelPageCategoryInfo>> subCategories = new HashMap<>();

    /**
     * Pass -1 for a cid that should preselect nothing. The getters also return -1 when a key is
     * missing.
     */
    public static ChannelFragment newInstance2(int cid, int scid, int tcid, boolean isBack) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(firstCidKey, cid);
        bundle.putInt(secondCidKey, scid);
        bundle.putInt(thirdCidKey, tcid);
        bundle.putBoolean(isBackKey, isBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Tab clicks carry the tab name, which is the tabFragments key.
     */
    private TabHorizontalScroll.TabClickListener tabListener = new TabHorizontalScroll.TabClickListener() {
        @Override
        public void onTabClick(int index, String name, int sid) {
            switchTab(name);
        }
    };
    /**
     * Each selection listener takes the current tab by name and forwards the picked position to
     * that tab's child.
     */
    private ChannelPageCategory.ItemClickListener categoryItemListener = new ChannelPageCategory.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            TabHorizontalScroll.TabItem curTab = tabScroll.getCurTab();
            String tabName = curTab.getName();
            tabFragments.get(tabName).onCategorySelected(position);
        }
    };
    /**
     * The category and sort views are coupled: when one reports that it is no longer expanded, the
     * other is set expanded.
     */
    private ChannelPageCategory.CollapseListener categoryCollapseListener = new ChannelPageCategory.CollapseListener() {
        @Override
        public void onCollapsedChanged(boolean isExpanded) {
            if (!isExpanded) {
                sortView.setExpanded(true);
            }
        }
    };
    private ChannelPageSort.ItemClickListener sortItemListener = new ChannelPageSort.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            TabHorizontalScroll.TabItem curTab = tabScroll.getCurTab();
            String tabName = curTab.getName();
            tabFragments.get(tabName).setSortOrder(position);
        }
    };
    private ChannelPageSort.CollapseListener sortCollapseListener = new ChannelPageSort.CollapseListener() {
        @Override
        public void onCollapsedChanged(boolean isExpanded) {
            if (!isExpanded) {
                categoryView.setExpanded(true);
            }
        }
    };
    /**
     * Positions from the type view become the current tab's price filter.
     */
    private ChannelPageSort.ItemClickListener typeItemListener = new ChannelPageSort.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            TabHorizontalScroll.TabItem curTab = tabScroll.getCurTab();
            String tabName = curTab.getName();
            tabFragments.get(tabName).setPriceFilter(position);
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_parent, container, false);
    }

    @Override
    protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
        TitleBarLayout.TitleBarBuilder tb = super.createTitleBarBuilder();
        tb.setLayoutMode("overlay_layout");
        return tb;
    }

    /**
     * Tapping the empty or error state retries the top-level category request.
     */
    @Override
    public void onEmptyClick() {
        loadFirstCategories();
    }

    /**
     * Keeps the title bar style so the show overrides can toggle it. It starts hidden, and only
     * showError makes it visible.
     */
    @Override
    protected void onTitleBarStyleCreated(DefaultTitleBarStyle titleBarStyle) {
        this.titleBarStyle2 = titleBarStyle;
        titleBarStyle2.setTitleTextView(getString(R.string.course_title));
        titleBarStyle2.setVisibility(View.GONE);
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }

    /**
     * Starts the default search keyword fetch and then the top-level category load. The hint
     * itself is applied in onResume.
     */
    @Override
    public void init() {
        super.init();
        CourseSearchManager.getSearchManager().fetchDefaultKeyword();
        loadFirstCategories();
    }

    /**
     * Creates one child per tab. Names listed in CourseConstants.categoryClasses get an instance
     * of the mapped class made by reflection; every other tab gets a course list built from its
     * sid plus the three cids from the arguments. Each child is attached with this fragment as its
     * view and its tab name as its tag. Any exception ends the loop, so tabs after the failing one
     * get no child; the exception is logged and not rethrown.
     */
    private void initTabFragments() {
        try {
            for (TabHorizontalScroll.TabItem tab : tabScroll.getTabs()) {
                String name = tab.getName();
                BaseChannelFragment f;
                if (CourseConstants.categoryClasses.containsKey(name)) {
                    Class<? extends BaseChannelFragment> klass = CourseConstants.categoryClasses.get(name);
                    f = klass.newInstance();
                } else {
                    final int cid = tab.getSid();
                    final int fcid = getFirstCid();
                    final int scid = getSecondCid();
                    final int tcid = getThirdCid();
                    f = CourseListFactory.newInstance(cid, fcid, scid, tcid);
                }
                f.attachPresenterWithTag(this, name);
                tabFragments.put(name, f);
            }
        } catch (Exception ex) {
            LogUtil.w(simpleName, ex.getMessage(), ex);
        }
    }

    /**
     * Rebuilds the tab strip from categories and stores each position as the tab index so
     * getSelectedCategory can map back. It then creates the children, and put replaces any earlier
     * child that has the same tab name.
     */
    private void setupTabs() {
        List<TabHorizontalScroll.TabItem> tabs = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            ChannelPageCategoryInfo category = categories.get(i);
            TabHorizontalScroll.TabItem tab = new TabHorizontalScroll.TabItem();
            tab.setIndex(i);
            tab.setName(category.getName());
            tab.setSid(category.getSid());
            tabs.add(tab);
        }
        tabScroll.setTabs(tabs);
        initTabFragments();
    }

    /**
     * Guards async callbacks and UI actions. It is true when there is no host activity, or when
     * the activity is finishing or destroyed.
     */
    private boolean isActivityGone() {
        Activity a = getActivity();
        return a == null || a.isDestroyed() || a.isFinishing();
    }

    @Override
    public void initView(View contentView) {
        // Top padding equal to the status bar height keeps the content below the status bar.
        contentView.setPadding(0, ScreenUtil2.getStatusBarHeight(),
                0, 0);

        View backBtn = contentView.findViewById(R.id.cp_back);
        // The back button shows only when the is_back argument was true, and it finishes the host
        // activity.
        backBtn.setVisibility(getIsBack() ? View.VISIBLE : View.GONE);
        backBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                if (isActivityGone())
                    return;
                getActivity().finish();
            }
        });
        searchBar = contentView.findViewById(R.id.cp_search_bar);
        searchBar.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                Intent intent = new Intent(getContext(), CourseSearchActivity.class);
                startActivity(intent);
            }
        });
        tabScroll = contentView.findViewById(R.id.cp_tab);
        tabScroll.setViewParams(new TabHorizontalScroll.ViewParams(
                R.color.color_222222, R.color.color_222222, 14, 14, 1, 0));
        tabScroll.setTabClickListener(tabListener);

        categoryView = contentView.findViewById(R.id.cp_category);
        categoryView.setItemClickListener(categoryItemListener);
        categoryView.setCollapseListener(categoryCollapseListener);

        sortContainer = contentView.findViewById(R.id.select_sort_container);
        sortViewContainer = contentView.findViewById(R.id.ll_select_sort_view);

        sortView = contentView.findViewById(R.id.select_sort_view);
        typeContainer = contentView.findViewById(R.id.ll_select_type_view);
        typeSortView = contentView.findViewById(R.id.select_type_view);
        freeContainer = contentView.findViewById(R.id.ll_select_free_view);

        freeCheckBox = contentView.findViewById(R.id.select_free_view);
        Set<String> keys = CourseConstants.sortOptions.keySet();
        sortKeys = new ArrayList<>(keys);
        sortView.setItemClickListener(sortItemListener);
        sortView.setCollapseListener(sortCollapseListener);
        sortView.setSorts(sortKeys);
        // Both selectors start at position 0, which is also the position getCourseCount and
        // getTabIndexOf use when given -1.
        sortView.setCurSort(0);

        keys = CourseConstants.typeOptions.keySet();
        typeKeys = new ArrayList<>(keys);
        typeSortView.setItemClickListener(typeItemListener);
        typeSortView.setSorts(typeKeys);
        typeSortView.setCurSort(0);

        // The category view and the sort container start hidden. They are turned on through
        // setShowEmpty and setRefreshing.
        setShowEmpty(false);
        setRefreshing(false);
        // The listener also fires for programmatic changes; onFreeChecked filters those out.
        freeCheckBox.setOnCheckedChangeListener((btn, c) -> onFreeChecked(btn, c));
    }

    /**
     * Each cid getter returns -1 when there are no arguments or the key is absent.
     */
    private int getFirstCid() {
        return getArguments() != null ? getArguments().getInt(firstCidKey, -1) : -1;
    }

    private boolean getIsBack() {
        return getArguments() != null ? getArguments().getBoolean(isBackKey, false) : false;
    }

    private int getSecondCid() {
        return getArguments() != null ? getArguments().getInt(secondCidKey, -1) : -1;
    }

    private int getThirdCid() {
        return getArguments() != null ? getArguments().getInt(thirdCidKey, -1) : -1;
    }

    /**
     * Shows loading, then requests the first-level categories. On success with a non-empty list it
     * resets both caches, rebuilds the tabs and children, and selects the tab whose sid equals the
     * first cid, else tab 0. For example, sids [5, 8, 12] with first cid 8 select index 1. Content
     * is shown even for a null or empty list, which leaves the old tabs in place. A failure shows
     * the error state, which also reveals the title bar.
     */
    private void loadFirstCategories() {
        showLoading();
        Call<List<ChannelPageCategoryInfo>> call = apiService.getChannelPageFirstCategory();
        final String tag = "channel:firstcategory";
        HttpRequestHelper.request(tag, call,
                new HttpCallback2<List<ChannelPageCategoryInfo>>() {

                    @Override
                    public void onFailure(HttpCode code) {
                        if (isActivityGone())
                            return;
                        showError("加载失败");
                    }

                    @Override
                    public void onSuccess(List<ChannelPageCategoryInfo> categoryInfos) {
                        if (isActivityGone())
                            return;
                        if (categoryInfos != null && !categoryInfos.isEmpty()) {
                            categories.clear();
                            subCategories.clear();
                            categories.addAll(categoryInfos);
                            setupTabs();
                            // Skipped when no child was created, for example when initTabFragments
                            // failed on the first tab.
                            if (!tabFragments.isEmpty()) {
                                int index = 0;
                                final int fcid = getFirstCid();
                                if (fcid != -1) {
                                    for (ChannelPageCategoryInfo category : categories) {
                                        if (getFirstCid() == category.getSid()) {
                                            index = categories.indexOf(category);
                                            break;
                                        }
                                    }
                                }
                                tabScroll.setCurTab(index);
                            }

                        }
                        showContent();
                    }
                });
    }

    /**
     * Reads whatever default keyword the search manager holds now, so each resume can pick up a
     * keyword that arrived after init.
     */
    private void updateSearchHint() {
        TextView searchHint = searchBar.findViewById(R.id.cp_search_hint);
        CourseSearchManager m = CourseSearchManager.getSearchManager();
        String hint = m.getDefaultKeyword();
        searchHint.setText(hint);
    }

    /**
     * Does nothing if no child exists for the name or if that child is already visible. Otherwise,
     * in one transaction, it adds the child to the cp_frament container on first use, hides every
     * other added child, shows the target and commits. Names in CourseConstants.categoryNames also
     * show the category view and the sort container; other tabs hide both.
     */
    private void switchTab(String tabName) {
        if (isActivityGone())
            return;
        if (tabFragments.containsKey(tabName) && !tabFragments.get(tabName).isVisible()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (!tabFragments.get(tabName).isAdded()) {
                ft.add(R.id.cp_frament, tabFragments.get(tabName));
            }
            for (String name : tabFragments.keySet()) {
                if (!name.equalsIgnoreCase(tabName) && tabFragments.get(name).isAdded()) {
                    ft.hide(tabFragments.get(name));
                }
            }

            if (CourseConstants.categoryNames.contains(tabName)) {
                categoryView.setVisibility(View.VISIBLE);
                sortContainer.setVisibility(View.VISIBLE);
            } else {
                categoryView.setVisibility(View.GONE);
                sortContainer.setVisibility(View.GONE);
            }
            ft.show(tabFragments.get(tabName));
            ft.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is created here, and loadFirstCategories, loadCourses and getService all
        // depend on it.
        apiService = RetrofitUtil.createService(CourseApiService.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateSearchHint();
    }

    /**
     * A null list leaves the category view untouched. index is the position to show as selected.
     */
    @Override
    public void setCategories(List<ChannelPageCategoryInfo> categories, int index) {
        if (categories != null) {
            categoryView.setData(categories, index);
        }
    }

    @Override
    public CourseApiService getService() {
        return apiService;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    /**
     * Relies on tab indexes matching positions in categories, as setupTabs sets them.
     */
    @Override
    public ChannelPageCategoryInfo getSelectedCategory() {
        return categories.get(tabScroll.getCurTab().getIndex());
    }

    /**
     * The title bar is visible only in the error state. The null checks cover calls made before
     * onTitleBarStyleCreated.
     */
    @Override
    public void showError(String errMsg) {
        if (titleBarStyle2 != null) {
            titleBarStyle2.setVisibility(View.VISIBLE);
        }
        super.showError(errMsg);
    }

    @Override
    public void showLoading() {
        if (titleBarStyle2 != null) {
            titleBarStyle2.setVisibility(View.GONE);
        }
        super.showLoading();
    }

    @Override
    public void showContent() {
        if (titleBarStyle2 != null) {
            titleBarStyle2.setVisibility(View.GONE);
        }
        super.showContent();

    }

    /**
     * Shows or hides only the category view.
     */
    @Override
    public void setShowEmpty(boolean showEmpty) {
        categoryView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks the free box for index 0 and clears it otherwise. This change is not a press, so
     * onFreeChecked does not forward it.
     */
    @Override
    public void selectTab(int index) {
        freeCheckBox.setChecked(index == 0);
    }

    @Override
    public int getTabIndexOf(int index) {
        // -1 is treated as position 0. The position picks a key from typeKeys, and the mapped
        // CourseConstants.typeOptions value is returned, so -1 yields the value of the first key.
        index = index == -1 ? 0 : index;
        String key = typeKeys.get(index);
        return CourseConstants.typeOptions.get(key);
    }

    @Override
    public void scrollToTab(int index) {
        typeSortView.setCurSort(index);
    }

    @Override
    public void selectCategory(int index) {
        sortView.setCurSort(index);
    }

    @Override
    public int getCourseCount(int index) {
        // Same mapping as getTabIndexOf, but through sortKeys and CourseConstants.sortOptions.
        index = index == -1 ? 0 : index;
        String key = sortKeys.get(index);
        return CourseConstants.sortOptions.get(key);
    }

    /**
     * Shows or hides only the sort container.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        sortContainer.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    public List<ChannelPageCategoryInfo> getCategories() {
        // Returns the cached second-level list for the selected top-level sid, or null when
        // loadCourses has not stored one yet.
        Integer sid = getSelectedCategory().getSid();
        List<ChannelPageCategoryInfo> cs = subCategories.get(sid);
        return cs != null ? cs : null;
    }

    /**
     * Fetches the second-level categories of parentSid. A non-null result is cached as a new list
     * headed by a synthetic entry (sid -1, pid parentSid) followed by the server items, so server
     * positions shift by one. When parentSid equals the first cid, the entry whose sid equals the
     * second cid has its position pushed to the child named by that entry's parent name. For
     * server sids [21, 34] and second cid 34, the list is [-1, 21, 34] and index 2 is set; with no
     * second cid (-1), the synthetic entry matches at 0.
     */
    @Override
    public void loadCourses(final int parentSid, final LoadCallback callback) {
        Call<List<ChannelPageCategoryInfo>> call = apiService.getChannelPageSecondCategory(parentSid);
        final String tag = "channel:firstcategory_" + parentSid;
        HttpRequestHelper.request(tag, call,
                new HttpCallback2<List<ChannelPageCategoryInfo>>() {

                    @Override
                    public void onSuccess(List<ChannelPageCategoryInfo> categoryInfos) {
                        if (isActivityGone())
                            return;
                        if (categoryInfos != null) {
                            List<ChannelPageCategoryInfo> cs = new ArrayList<>();
                            subCategories.put(parentSid, cs);
                            ChannelPageCategoryInfo c = new ChannelPageCategoryInfo();
                            c.setName("全部");
                            c.setSid(-1);
                            c.setPid(parentSid);
                            cs.add(c);
                            if (!categoryInfos.isEmpty()) {
                                cs.addAll(categoryInfos);
                            }
                            final int fcid = getFirstCid();
                            if (parentSid == fcid) {
                                for (ChannelPageCategoryInfo sc : cs) {
                                    if (sc.getSid() == getSecondCid()) {
                                        int index = cs.indexOf(sc);
                                        BaseChannelFragment bcf = tabFragments.get(sc.getParentName());
                                        if (bcf != null) {
                                            bcf.setCategoryIndex(index);
                                        }
                                    }
                                }
                            }
                        }
                        // The callback runs after any success, even with a null list. Once the
                        // activity is gone, neither callback method runs.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        if (isActivityGone())
                            return;
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    private void onFreeChecked(CompoundButton btn, boolean isChecked) {
        // isPressed is true only for a user tap, so programmatic setChecked calls from selectTab
        // are not forwarded.
        if (btn.isPressed()) {
            freeState = isChecked ? 0 : -1;
            TabHorizontalScroll.TabItem curTab = tabScroll.getCurTab();
            String tabName = curTab.getName();
            tabFragments.get(tabName).setFilterId(freeState);
        }
    }

    @Override
    public void setLoadingState(boolean isLoading, int index) {
        // Index 0 controls the sort panel, 1 the type panel and 2 the free panel; other values are
        // ignored.
        if (index == 0) {
            sortViewContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        } else if (index == 1) {
            typeContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        } else if (index == 2) {
            freeContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }
}
