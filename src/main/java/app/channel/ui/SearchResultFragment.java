/*
 * Search results split into three tabs, courses, series courses and teachers, shown as pages of a
 * pager switched from a horizontal tab strip. initView builds the tabs, registers each tab's
 * fragment with the pager adapter and keeps all pages alive; setKeyword stores the keyword and
 * pushes it to all three child fragments. A keyword set before the view exists is pushed once
 * initView builds the adapter.
 */
package app.channel.ui;

import app.base2.BaseLayoutFragment;
import app.discovery.floor.TabFragmentAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.view.tabview.TabHorizontalScroll;
import com.cydetec.zhidao.module.course.view.section.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseLayoutFragment {
    /**
     * Starts empty, so the first push from initView hands each child an empty keyword unless
     * setKeyword ran earlier.
     */
    private String keyword = "";
    private static int TAB_COURSE = 0;
    private static int TAB_SERIES = 1;
    private static int TAB_TEACHER = 2;
    private NoScrollViewPager resultPager;
    private TabHorizontalScroll tabScroll;
    private List<TabHorizontalScroll.TabItem> tabs;
    private TabFragmentAdapter pagerAdapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initView(View rootView) {
        resultPager = rootView.findViewById(R.id.result_viewpager);
        tabScroll = rootView.findViewById(R.id.tabViewLayout);
        pagerAdapter = new TabFragmentAdapter(getFragmentManager(), 1);
        resultPager.setAdapter(pagerAdapter);
        tabScroll.setViewParams(new TabHorizontalScroll.TabViewParams(R.color.color_222222, R.color.color_222222, 14, 14, 1, 0, true));
        tabScroll.setTabClickListener((position, bdSource, bdLabel) -> switchTab(position, bdSource, bdLabel));

        tabs = new ArrayList<>();
        tabs.add(new TabHorizontalScroll.TabItem("课程", 1, TAB_COURSE, new SearchResultFragment2(), TAB_COURSE));
        tabs.add(new TabHorizontalScroll.TabItem("系列课", 2, TAB_SERIES, new SearchCommonListFragment(), TAB_SERIES));
        tabs.add(new TabHorizontalScroll.TabItem("讲师", 3, TAB_TEACHER, new SearchCommonFragment(), TAB_TEACHER));
        tabScroll.setTabs(tabs);
        tabScroll.setCurTab(0);
        // A limit equal to the tab count keeps every result page alive, so each already holds the
        // current keyword when its tab is selected.
        resultPager.setOffscreenPageLimit(tabs.size());

        pagerAdapter.clear();

        for (TabHorizontalScroll.TabItem tabItem : tabs) {
            pagerAdapter.addFragment(tabItem.getFragment(), tabItem.getKey());
        }
        pagerAdapter.notifyDataSetChanged();
        resultPager.setCurrentItem(0);
        refreshTabFragments();
    }

    private void switchTab(int position, String bdSource, int key) {
        // Passing false switches pages without a scroll animation.
        resultPager.setCurrentItem(position, false);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        refreshTabFragments();
    }

    private void refreshTabFragments() {
        // Before initView there is no adapter, so the keyword is only stored; each child is looked
        // up by the same TAB_ constant it was registered with and cast to its own type.
        if (pagerAdapter != null) {
            ((SearchResultFragment2) pagerAdapter.getFragment(TAB_COURSE)).setKeyword(keyword);
            ((SearchCommonListFragment) pagerAdapter.getFragment(TAB_SERIES)).setKeyword(keyword);
            ((SearchCommonFragment) pagerAdapter.getFragment(TAB_TEACHER)).setKeyword(keyword);
        }
    }
}
