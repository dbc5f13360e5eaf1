/*
 * Shows video courses as one tab per top-level category from the course page request, with each
 * tab backed by a CourseTabFragment. onCreate reads the requested category sid from the intent
 * extras, wires the pager, tab strip and refresh listener in initView, and then starts
 * loadPageInfo. When the page info arrives, showCategoryTabs builds the fragments and selects the
 * tab whose sid matches currentTab. Pull-to-refresh fetches the sub list for the selected tab's
 * sid and hands it to that tab's fragment, and it does nothing until coursePageInfo has been set.
 */
package com.cydetec.zhidao.module.discovery.activity;

import app.share.BundleUtil;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.channel.adapter.TabFragmentAdapterC;
import app.channel.ui.CourseTabFragment;
import app.base2.BaseActivity;
import app.repository.ApiRepository;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.refreshload.RefreshLayout;
import com.cydetec.zhidao.bean.course.CoursePageInfo;
import com.cydetec.zhidao.bean.course.CourseSubListRetInfo;
import com.cydetec.zhidao.bean.course.CourseTabListInfo;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import java.util.ArrayList;
import java.util.List;

@Route(value = {"zdapp://zhidao/discovery/videoCourse",
        "zhidao://zhidaovip.com/discovery/videoCourse"},
        desc = "示例课堂-发现-视频列表"
)
public class VideoCoursesActivity extends BaseActivity {

    private ViewPagerTabLayout tabLayout;
    private ViewPager viewPager;
    // Sid of the category to select once the tabs exist, read from the "current_tab" extra with 0
    // passed as the default; it is matched against sids, not tab positions.
    int currentTab;
    private TabFragmentAdapterC pagerAdapter;
    // Assigned only in the page-info success callback; showCategoryTabs, findCurrentTabIndex and
    // loadCourseList all read it.
    private CoursePageInfo coursePageInfo;
    private RefreshLayout refreshLayout;

    // Each category adds one fragment whose arguments carry its name as "title" and its sid as
    // "sid", and the same name becomes the tab label; a null or empty category list adds nothing
    // and moves no tab.
    private void showCategoryTabs() {
        ArrayList<CourseTabListInfo> categoryL1List = coursePageInfo.getCategoryL1List();
        if (categoryL1List == null || categoryL1List.size() == 0) {
            return;
        }
        for (CourseTabListInfo info : categoryL1List) {

            Fragment fragment = new CourseTabFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", info.getName());
            bundle.putInt("sid", info.getSid());

            fragment.setArguments(bundle);
            pagerAdapter.addFragment(fragment, info.getName());

        }
        // The adapter is notified after all fragments are added, so the pager sees the new count
        // before its selection is moved.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(findCurrentTabIndex());
    }

    // Linear search by sid, in which the first match wins, so duplicate sids resolve to the
    // earlier tab; an unknown sid, or the default 0 with no category of sid 0, falls back to tab
    // 0. It needs a non-null list, which showCategoryTabs checks before calling it.
    private int findCurrentTabIndex() {
        List<CourseTabListInfo> categoryL1List = coursePageInfo.getCategoryL1List();
        for (int i = 0; i < categoryL1List.size(); i++) {
            CourseTabListInfo info = categoryL1List.get(i);
            if (info.getSid() == currentTab) {
                return i;
            }
        }
        return 0;
    }

    private void loadPageInfo() {
        ApiRepository.getInstance().getCoursePage(new HttpCallback2<CoursePageInfo>() {
            @Override
            public void onError(HttpCode httpCode) {
                LogUtil.d("tag", httpCode.getMessage());
                // A connection failure shows the network error view; any other code shows the
                // generic load-fail message.
                if (httpCode.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    showNetworkError();
                } else {
                    showErrorMessage(getResources().getString(R.string.course_detail_load_fail));
                }
            }

            @Override
            public void onSuccess(CoursePageInfo coursePageInfo) {
                showContent();
                // The field is assigned before onPageInfoLoaded because showCategoryTabs reads it
                // rather than taking a parameter.
                VideoCoursesActivity.this.coursePageInfo = coursePageInfo;

                onPageInfoLoaded();
            }
        });
    }

    // The pager position doubles as the index into the category list, which lines up because tabs
    // were added in list order; for example, with tab 1 selected, the request uses the sid of
    // categoryL1List.get(1).
    private void loadCourseList() {
        // Captured as final so both callbacks use the tab that was current when the request began.
        final int tabIndex = viewPager.getCurrentItem();

        if (coursePageInfo == null) {
            return;
        }
        List<CourseTabListInfo> categoryL1List = coursePageInfo.getCategoryL1List();
        // When no category exists at the selected position, for example before any tabs are built,
        // the spinner is stopped here because no request will call back.
        if (categoryL1List == null || tabIndex >= categoryL1List.size()) {
            refreshLayout.refreshComplete();
            return;
        }
        int sid = categoryL1List.get(tabIndex).getSid();
        ApiRepository.getInstance().getCourseSubList(sid, new HttpCallback2<CourseSubListRetInfo>() {
            @Override
            public void onError(HttpCode httpCode) {
                LogUtil.d(tag, httpCode.getMessage());
                refreshLayout.refreshComplete();
            }

            @Override
            public void onSuccess(CourseSubListRetInfo courseSubListRetInfo) {
                if (courseSubListRetInfo != null && pagerAdapter != null) {
                    // Every fragment added in showCategoryTabs is a CourseTabFragment, which this
                    // cast relies on.
                    CourseTabFragment fragment = (CourseTabFragment) pagerAdapter.getItem(tabIndex);
                    fragment.bindCourseList(courseSubListRetInfo);
                }
                // refreshComplete is called in both callbacks so the spinner stops whether the
                // request succeeds or fails.
                refreshLayout.refreshComplete();
            }
        });
    }


    private void onPageInfoLoaded() {
        showCategoryTabs();
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    public void onEmptyClick() {
        loadPageInfo();
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle defaultTitleBarStyle) {
        defaultTitleBarStyle.setTitleTextView("视频课程");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_courses);
        currentTab = BundleUtil.getInt(getIntent().getExtras(), 0, "current_tab");

        // initView must run before loadData because the success path uses pagerAdapter and
        // viewPager.
        initView();
        loadData();
    }

    private void loadData() {
        loadPageInfo();
    }

    private void initView() {
        tabLayout = findViewById(R.id.tl_course_tab);
        viewPager = findViewById(R.id.vp_courses);
        refreshLayout = findViewById(R.id.refresh_layout);
        pagerAdapter = new TabFragmentAdapterC(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current tab alive, so nearby tab fragments are not
        // destroyed while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);

        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onLoadMore() {
                // Load-more ends at once; only a refresh fetches data.
                refreshLayout.loadEnd();
            }

            @Override
            public void onRefresh() {
                loadCourseList();
            }
        });
    }
}
