/*
 * Builds a course channel page: it fetches the first-level categories, turns each one into a tab,
 * and creates one child fragment per tab, keyed by the tab name. Clicking a tab shows that tab's
 * child fragment and hides the others. Second-level categories are fetched per first-level sid
 * when a child asks for them, and cached with a leading "全部" entry. The sort, type and free
 * controls send the user's choices to the child of the current tab, and children call back through
 * the IChannelPage methods to set those controls. The first, second and third cid arguments pick
 * the initial tab and category, with -1 meaning none. Network callbacks return early once the host
 * activity is gone.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.common.view.tabview.TabHorizontalScroll;
import com.cydetec.zhidao.module.course.activity.CourseSearchActivity;
import com.cydetec.zhidao.module.course.helper.ChannelPageTable;
import app.syvinex.CourseSearchManager;
import com.cydetec.zhidao.module.course.interfaces.IChannelPage;
import com.cydetec.zhidao.module.course.interfaces.SecondCategoriesRequestListener;
import com.cydetec.zhidao.module.course.view.ChannelPageCategory;
import com.cydetec.zhidao.module.course.view.ChannelPageSort;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 频道页
 * 支持传入cid，这样便可以支持跳转到具体的第几个tab(默认为-1)
 */
public class ChannelParentFragment extends ProjectFragment implements IChannelPage {

    private ViewGroup mSearchBar;

    private TabHorizontalScroll mTabsLayout;
    /**
     * Keyed by tab name, so two first-level categories with the same name share one map entry, and
     * the later fragment replaces the earlier one.
     */
    private Map<String, ChannelPageFragment> mFragments = new HashMap<String, ChannelPageFragment>();

    private ChannelPageCategory mCategoryLayout;

    private LinearLayout mFilterLayout;
    private LinearLayout mSortLayoutContainer;
    private ChannelPageSort mSortLayout;
    private LinearLayout mTypeLayoutContainer;
    private ChannelPageSort mTypeLayout;
    private LinearLayout mCheckLayoutContainer;
    private CheckBox mFreeCheck;

    /**
     * Free filter value sent to the current child: 0 while the free box is checked, -1 otherwise;
     * updateFreeChkState reads the same encoding.
     */
    private int mFree = -1;
    /**
     * Position in these label lists is the index that the sort and type views report and that
     * getFilterSortCode and getFilterTypeCode turn back into a code.
     */
    private List<String> mSortLabels;
    private List<String> mTypeLabels;

    /**
     * Kept in tab order, because buildTabs gives each tab its list position as index, and
     * getFirstCategory relies on that match.
     */
    private List<ChannelPageCategoryInfo> mFirstCategoriesList = new ArrayList<>();
    /**
     * Keyed by first-level sid; each value starts with the "全部" entry added in
     * requestSecondCategory, and there is no entry until that request succeeds.
     */
    private Map<Integer, List<ChannelPageCategoryInfo>> mSecondCategoriesMap = new HashMap<>();

    /**
     * parent界面接收到的参数
     */
    public static String PARAMS_FIRST_CID = "first_cid";
    /**
     * Argument keys read by getFirstCid, getSecondCid, getThirdCid and getIsNeedBack; a missing
     * cid reads as -1.
     */
    public static String PARAMS_SECOND_CID = "second_cid";
    public static String PARAMS_THIRD_CID = "third_cid";
    public static String PARAMS_IS_BACK = "is_back";

    private CourseApiService mService;
    private DefaultTitleBarStyle mTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and handed to children through getService.
        mService = RetrofitUtil.createService(CourseApiService.class);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_parent, container, false);
    }

    /*
     *  ------
     * |    搜索  |   fixed
     *  ------
     * | 一级分类 |   fixed
     *  ------
     * | 二级分类 |   collapse
     *  ------
     * |排序/筛选|  fixed
     *  ------
     */
    @Override
    public void initView(View view) {
        // Outside plugin mode the content is pushed below the status bar, since the title bar is
        // overlaid and hidden.
        if (!PluginUtils.isPlugin()) {
            view.setPadding(0, UIUtils.getStatusBarHeight(), 0, 0);
        }
        View back = view.findViewById(R.id.cp_back);
        // The back arrow shows when getIsNeedBack is true, which is always the case in plugin
        // mode.
        back.setVisibility(getIsNeedBack() ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                if (!isFinishing()) {
                    getActivity().finish();
                }
            }
        });

        mSearchBar = (ViewGroup) view.findViewById(R.id.cp_search_bar);
        mSearchBar.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                Intent intent = new Intent(getContext(), CourseSearchActivity.class);
                startActivity(intent);
            }
        });

        mTabsLayout = (TabHorizontalScroll) view.findViewById(R.id.cp_tab);
        mTabsLayout.setViewParams(new TabHorizontalScroll.ViewParams(
                R.color.color_222222, R.color.color_222222, 14, 14, 1, 0));
        mTabsLayout.setTabClickListener(mTabClickListener);

        mCategoryLayout = (ChannelPageCategory) view.findViewById(R.id.cp_category);
        mCategoryLayout.setItemClickListener(mCategoryItemClickListener);
        mCategoryLayout.setCollapseListener(mCategoryCollapseListener);

        mFilterLayout = (LinearLayout) view.findViewById(R.id.select_sort_container);
        mSortLayoutContainer = (LinearLayout) view.findViewById(R.id.ll_select_sort_view);
        mSortLayout = (ChannelPageSort) view.findViewById(R.id.select_sort_view);
        mTypeLayoutContainer = (LinearLayout) view.findViewById(R.id.ll_select_type_view);
        mTypeLayout = (ChannelPageSort) view.findViewById(R.id.select_type_view);
        mCheckLayoutContainer = (LinearLayout) view.findViewById(R.id.ll_select_free_view);
        mFreeCheck = (CheckBox) view.findViewById(R.id.select_free_view);

        // setCurSort(0) selects the first label, which also matches the -1 fallback in
        // getFilterSortCode.
        mSortLabels = new ArrayList<>(ChannelPageTable.mSortMap.keySet());
        mSortLayout.setItemClickListener(mSortItemClickListener);
        mSortLayout.setCollapseListener(mSortCollapseListener);
        mSortLayout.setSorts(mSortLabels);
        mSortLayout.setCurSort(0);

        mTypeLabels = new ArrayList<>(ChannelPageTable.mTypeMap.keySet());
        mTypeLayout.setItemClickListener(mTypeItemClickListener);
        mTypeLayout.setSorts(mTypeLabels);
        mTypeLayout.setCurSort(0);

        // Category and filter bars start hidden; displayFragment shows them only for tabs listed
        // in ChannelPageTable.tabList.
        setCategoryVisible(false);
        setFilterVisible(false);

        mFreeCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Reacts only to presses, so setChecked calls from updateFreeChkState, made without a
            // press, do not send the filter back to the child that asked for them.
            if (buttonView.isPressed()) {
                mFree = isChecked ? 0 : -1;
                String curTabTag = mTabsLayout.getCurTab().getName();
                mFragments.get(curTabTag).filterChecked(mFree);
            }
        });
    }

    @Override
    public void init() {
        super.init();

        // Starts fetching the default search keyword, which onResume later puts into the search
        // bar hint.
        CourseSearchManager.getSearchManager().fetchDefaultKeyword();
        requestFirstCategory();
    }

    @Override
    public void onResume() {
        super.onResume();

        updateSearchBarHint();
    }

    @Override
    protected TitleBarLayout.Builder getTitleBarBuilder() {
        TitleBarLayout.Builder builder = super.getTitleBarBuilder();
        builder.setTitleBarLayoutState("overlay_layout");
        return builder;
    }

    @Override
    protected void initDefaultTitleBar(DefaultTitleBarStyle defaultTitleBarStyle) {
        mTitleBar = defaultTitleBarStyle;
        mTitleBar.setTitleTextView(getString(R.string.course_title));
        // Hidden for loading and content states; the no-net and no-data overrides show it so an
        // error page still has a title.
        mTitleBar.setVisibility(View.GONE);
    }

    @Override
    public void showContentView() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
        super.showContentView();
    }

    @Override
    public void showLoadingView() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
        super.showLoadingView();
    }

    @Override
    public void showNoNetView(String msg) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        super.showNoNetView(msg);
    }

    @Override
    public void showNoDataView(String msg) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        super.showNoDataView(msg);
    }

    @Override
    public void errorViewClick() {
        // Retry from the error view repeats the whole first-category load, loading view included.
        requestFirstCategory();
    }

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    public CourseApiService getService() {
        return mService;
    }

    @Override
    public void setCategoryVisible(boolean visible) {
        mCategoryLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateCategory(List<ChannelPageCategoryInfo> data, int index) {
        if (data != null) {
            mCategoryLayout.setCategories(data, index);
        }
    }

    @Override
    public void updateFilterSort(int sort) {
        mSortLayout.setCurSort(sort);
    }

    @Override
    public int getFilterSortCode(int sort) {
        // -1 means nothing selected and is mapped to the first label; for example, sort -1 uses
        // label 0 and returns that label's code from mSortMap.
        int sortNum = sort == -1 ? 0 : sort;
        return ChannelPageTable.mSortMap.get(mSortLabels.get(sortNum));
    }

    @Override
    public void updateFilterType(int type) {
        mTypeLayout.setCurSort(type);
    }

    @Override
    public int getFilterTypeCode(int type) {
        int typeNum = type == -1 ? 0 : type;
        return ChannelPageTable.mTypeMap.get(mTypeLabels.get(typeNum));
    }

    @Override
    public void updateFreeChkState(int free) {
        // Only 0 counts as free, matching mFree; any other value unchecks the box.
        if (free == 0) {
            mFreeCheck.setChecked(true);
        } else {
            mFreeCheck.setChecked(false);
        }
    }

    @Override
    public void setFilterVisible(boolean visible) {
        mFilterLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFilterItemVisible(boolean visible, int type) {
        // 0: 排序, 1: 类型, 2: 免费
        if (type == 0) {
            mSortLayoutContainer.setVisibility(visible? View.VISIBLE: View.GONE);
        } else if (type == 1) {
            mTypeLayoutContainer.setVisibility(visible? View.VISIBLE: View.GONE);
        } else if (type == 2) {
            mCheckLayoutContainer.setVisibility(visible? View.VISIBLE: View.GONE);
        }
    }

    @Override
    public ChannelPageCategoryInfo getFirstCategory() {
        // Tab index equals list position, so this is the category behind the current tab.
        int index = mTabsLayout.getCurTab().getIndex();
        return mFirstCategoriesList.get(index);
    }

    @Override
    public List<ChannelPageCategoryInfo> getSecondCategories() {
        Integer sid = getFirstCategory().getSid();
        // Null until requestSecondCategory has succeeded for this sid.
        List<ChannelPageCategoryInfo> value = mSecondCategoriesMap.get(sid);
        if (value != null) {
            return value;
        }

        return null;
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    /**
     * 请求频道一级分类数据
     */
    private void requestFirstCategory() {
        // Loading view covers the page until showContentView or showNoNetView replaces it.
        showLoadingView();
        Call call = mService.getChannelPageFirstCategory();
        HttpUtil.request("channel:firstcategory", call, new HttpResponse<List<ChannelPageCategoryInfo>>() {
            @Override
            public void onSuccess(List<ChannelPageCategoryInfo> data) {
                // 页面已销毁则不再处理
                if (isFinishing()) {
                    return;
                }

                // A null or empty result keeps the old tabs and data, but the content view is
                // still shown below.
                if (data != null && !data.isEmpty()) {
                    mFirstCategoriesList.clear();
                    // Cached second categories are dropped with the first-level list, since they
                    // are keyed by sids from the old list.
                    mSecondCategoriesMap.clear();
                    mFirstCategoriesList.addAll(data);

                    buildTabs();

                    // The map stays empty only if buildFragments failed before adding the first
                    // fragment; in that case no tab is selected.
                    if (!mFragments.isEmpty()) {
                        int index = 0;
                        // Picks the tab whose sid equals the first cid argument; for example,
                        // first cid 12 with sids [5, 12, 30] selects index 1, and no match or -1
                        // selects index 0.
                        if (getFirstCid() != -1) {
                            for (ChannelPageCategoryInfo info : mFirstCategoriesList) {
                                if (getFirstCid() == info.getSid()) {
                                    index = mFirstCategoriesList.indexOf(info);
                                    break;
                                }
                            }
                        }

                        mTabsLayout.setCurTab(index);
                    }
                }

                showContentView();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // 页面已销毁则不再处理
                if (isFinishing()) {
                    return;
                }

                // 加载错误视图
                showNoNetView("加载失败");
            }
        });
    }

    /**
     * 请求一级分类对应的二级分类数据
     */
    @Override
    public void requestSecondCategory(int sid, SecondCategoriesRequestListener listener) {
        Call call = mService.getChannelPageSecondCategory(sid);
        // The request tag includes the sid, so each first-level category gets its own tag.
        HttpUtil.request("channel:firstcategory" + "_" + sid, call, new HttpResponse<List<ChannelPageCategoryInfo>>() {
            @Override
            public void onSuccess(List<ChannelPageCategoryInfo> data) {
                // 页面已销毁则不再处理
                if (isFinishing()) {
                    return;
                }

                // A null body caches nothing; otherwise the list is stored before it is filled,
                // and the same list object is then filled in the map.
                if (data != null) {
                    List<ChannelPageCategoryInfo> selfInfos = new ArrayList<>();
                    mSecondCategoriesMap.put(sid, selfInfos);
                    // Synthetic "全部" entry with sid -1 and the requested sid as parent; for
                    // example, server data [A, B] is cached as [全部, A, B], so server positions
                    // shift by one.
                    ChannelPageCategoryInfo selfInfo = new ChannelPageCategoryInfo();
                    selfInfo.setName("全部");
                    selfInfo.setSid(-1);
                    selfInfo.setPid(sid);
                    selfInfos.add(selfInfo);
                    if (!data.isEmpty()) {
                        selfInfos.addAll(data);
                    }

                    // Only the first cid's category is matched against the second cid argument,
                    // and the found position, which counts "全部", is passed to the child named by
                    // the entry's parent name.
                    if (sid == getFirstCid()) {
                        for (ChannelPageCategoryInfo info : selfInfos) {
                            if (info.getSid() == getSecondCid()) {
                                int index = selfInfos.indexOf(info);
                                ChannelPageFragment fragment = mFragments.get(info.getParentName());
                                if (fragment != null) {
                                    fragment.setCategoryIndex(index);
                                }
                            }
                        }
                    }
                }

                // The listener succeeds whenever the call succeeds, even when a null body left
                // nothing cached.
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // 页面已销毁则不再处理
                if (isFinishing()) {
                    return;
                }

                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    private void buildTabs() {
        List<TabHorizontalScroll.TabItem> items = new ArrayList<>();
        for (int i = 0; i < mFirstCategoriesList.size(); i++) {
            ChannelPageCategoryInfo info = mFirstCategoriesList.get(i);
            TabHorizontalScroll.TabItem item = new TabHorizontalScroll.TabItem();
            // Index is the list position and id is the sid; the click listener uses the name to
            // choose a fragment.
            item.setIndex(i);
            item.setName(info.getName());
            item.setId(info.getSid());
            items.add(item);
        }
        mTabsLayout.setTabs(items);

        // Must run after setTabs, because buildFragments walks mTabsLayout.getTabs().
        buildFragments();
    }

    private void buildFragments() {
        // One try covers the loop, so an exception stops creation at that tab; fragments already
        // put stay in the map.
        try {
            for (TabHorizontalScroll.TabItem item : mTabsLayout.getTabs()) {
                ChannelPageFragment fragment;
                String name = item.getName();
                if (ChannelPageTable.TAB.containsKey(name)) {
                    // Names found in ChannelPageTable.TAB get an instance of their mapped class
                    // through its no-argument constructor; every other tab gets the list fragment
                    // with its sid and the cid arguments.
                    fragment = (ChannelPageFragment) ChannelPageTable.TAB.get(name).newInstance();
                } else {
                    fragment = ChannelPageListV2Fragment.newInstance(item.getId(), getFirstCid(), getSecondCid(), getThirdCid());
                }
                // Gives the child this page as its IChannelPage host, together with its tab name.
                fragment.attach(this, name);
                mFragments.put(name, fragment);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * 显示对应tab的fragment，并隐藏其他fragment
     */
    private void displayFragment(String tag) {
        if (isFinishing()) {
            return;
        }

        if (!mFragments.containsKey(tag)) {
            return;
        }
        // A visible fragment is already current, so no transaction is needed.
        if (mFragments.get(tag).isVisible()) {
            return;
        }
        // 开始一组Fragment的事务
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Added only the first time; later switches just show and hide, so each child keeps its
        // state.
        if (!mFragments.get(tag).isAdded()) {
            transaction.add(R.id.cp_frament, mFragments.get(tag));
        }

        // Hides every other fragment that has been added; fragments not yet added need no hiding.
        for (String key : mFragments.keySet()) {
            if (!key.equalsIgnoreCase(tag) && mFragments.get(key).isAdded()) {
                transaction.hide(mFragments.get(key));
            }
        }

        // tabList中的tab才显示二级分类和筛选栏
        if (ChannelPageTable.tabList.contains(tag)) {
            mCategoryLayout.setVisibility(View.VISIBLE);
            mFilterLayout.setVisibility(View.VISIBLE);
        } else {
            mCategoryLayout.setVisibility(View.GONE);
            mFilterLayout.setVisibility(View.GONE);
        }
        transaction.show(mFragments.get(tag));
        // Allows the commit after the state is saved, at the cost that this switch may not be
        // restored.
        transaction.commitAllowingStateLoss();
    }

    private TabHorizontalScroll.TabClickListener mTabClickListener = new TabHorizontalScroll.TabClickListener() {
        @Override
        public void onTabClick(int index, String name, int id) {
            displayFragment(name);
        }
    };

    private ChannelPageCategory.ItemClickListener mCategoryItemClickListener = new ChannelPageCategory.ItemClickListener() {
        @Override
        public void onItemClick(int index) {
            String curTabTag = mTabsLayout.getCurTab().getName();
            mFragments.get(curTabTag).category(index);
        }
    };

    private ChannelPageCategory.CollapseListener mCategoryCollapseListener = new ChannelPageCategory.CollapseListener() {
        @Override
        public void onCollapse(boolean collapse) {
            // Opening the category panel closes the sort panel, so at most one of them is
            // expanded.
            if (!collapse) {
                mSortLayout.collapse(true);
            }
        }
    };

    private ChannelPageSort.ItemClickListener mSortItemClickListener = new ChannelPageSort.ItemClickListener() {
        @Override
        public void onItemClick(int index) {
            String curTabTag = mTabsLayout.getCurTab().getName();
            mFragments.get(curTabTag).filterSort(index);
        }
    };

    private ChannelPageSort.CollapseListener mSortCollapseListener = new ChannelPageSort.CollapseListener() {
        @Override
        public void onCollapse(boolean collapse) {
            // The reverse of the category listener: opening the sort panel closes the category
            // panel.
            if (!collapse) {
                mCategoryLayout.collapse(true);
            }
        }
    };

    private ChannelPageSort.ItemClickListener mTypeItemClickListener = new ChannelPageSort.ItemClickListener() {
        @Override
        public void onItemClick(int index) {
            String curTabTag = mTabsLayout.getCurTab().getName();
            mFragments.get(curTabTag).filterType(index);
        }
    };

    private void updateSearchBarHint() {
        TextView searchHintView = (TextView) mSearchBar.findViewById(R.id.cp_search_hint);
        String defaultKeyword = CourseSearchManager.getSearchManager().getDefaultKeyword();
        // The keyword goes through the monitor before it is shown as the hint.
        SensitiveDataMonitor.monitor(defaultKeyword);
        searchHintView.setText(defaultKeyword);
    }

    private boolean isFinishing() {
        // A missing, destroyed or finishing activity all count as finishing; callbacks use this to
        // avoid touching views after the page is gone.
        return getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing();
    }

    public static ChannelParentFragment newInstance(int firstCid, int secondCid, int thirdCid, boolean isNeedBack) {
        ChannelParentFragment fragment = new ChannelParentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAMS_FIRST_CID, firstCid);
        bundle.putInt(PARAMS_SECOND_CID, secondCid);
        bundle.putInt(PARAMS_THIRD_CID, thirdCid);
        bundle.putBoolean(PARAMS_IS_BACK, isNeedBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int getFirstCid() {
        return getArguments() != null ? getArguments().getInt(PARAMS_FIRST_CID, -1) : -1;
    }

    private int getSecondCid() {
        return getArguments() != null ? getArguments().getInt(PARAMS_SECOND_CID, -1) : -1;
    }

    private int getThirdCid() {
        return getArguments() != null ? getArguments().getInt(PARAMS_THIRD_CID, -1) : -1;
    }

    private boolean getIsNeedBack() {
        // Plugin mode always shows back, whatever the argument says.
        if (PluginUtils.isPlugin()) return true;

        return getArguments() != null ? getArguments().getBoolean(PARAMS_IS_BACK, false) : false;
    }
}
