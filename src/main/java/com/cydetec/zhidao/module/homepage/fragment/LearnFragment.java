/*
 * Builds the learning home page as a single ListView whose rows are section views joined through
 * one MergeAdapter, and keeps those sections in step with data held in LearnPageCache. init
 * creates the section views, registers them with the adapter in display order and draws whatever
 * the cache already holds. onResume and onHiddenChanged then ask the cache to fetch basic info,
 * the user's live course and the selected courses. Every fetch callback, on success or failure
 * alike, ignores its argument and redraws from the cache. The update methods rely on init having
 * run first, since they use the adapter and views it creates.
 */
package com.cydetec.zhidao.module.homepage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.ActivityManager;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.homepage.CourseInfo;
import com.cydetec.zhidao.bean.homepage.LearnPageBasicInfo;
import com.cydetec.zhidao.bean.homepage.LearnPageSelectedCoursesInfo;
import com.cydetec.zhidao.common.adapter.merge.MergeAdapter;
import com.cydetec.zhidao.common.analysis.AnalysisTool;
import com.cydetec.zhidao.module.course.view.LiveCourseBoothView;
import com.cydetec.zhidao.module.homepage.activity.HomeActivity;
import com.cydetec.zhidao.module.homepage.cache.LearnPageCache;
import com.cydetec.zhidao.module.homepage.container.MyCourseSectionContainer;
import com.cydetec.zhidao.module.homepage.view.section.HomePageBlockView;
import com.cydetec.zhidao.module.homepage.view.section.SelectedCoursesSectionView;
import com.cydetec.zhidao.module.homepage.view.section.UserTipSectionView;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public class LearnFragment extends ProjectFragment {
    /**
     * Taken from the inflated layout in initView; initMergeAdapter calls setAdapter on it, so
     * initView must have set it before init runs.
     */
    ListView listView;
    /**
     * One adapter holds every section view in a fixed order; the update methods switch rows on and
     * off through setActive instead of adding or removing views.
     */
    MergeAdapter mergeAdapter;

    // user tip section
    UserTipSectionView userTipSectionView;
    HomePageBlockView userTipsBlockView;

    // my course section
    MyCourseSectionContainer myCourseSectionContainer;
    HomePageBlockView myCourseBlockView;

    // live course section
    HomePageBlockView liveCourseBlockView;
    LiveCourseBoothView liveCourseBoothView;

    // selected course section
    SelectedCoursesSectionView selectedCoursesSectionView;
    HomePageBlockView selectedCourseBlockView;

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    /**
     * Registers the page group and a referrer for HomeActivity, taken from ActivityManager, with
     * the analytics tool as soon as the fragment attaches, before any view exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // analysis
        AnalysisTool.getInstance().setPageGroup(this, "Android-\u9996\u9875");
        AnalysisTool.getInstance().setPS10(this, ActivityManager.getRefer(HomeActivity.class.getSimpleName()));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void initView(View view) {
        listView = view.findViewById(R.id.list);
    }

    /**
     * Order matters: the section views must exist before the adapter registers them, and the
     * adapter must exist before refreshUI, whose update methods call setActive on it. refreshUI
     * draws cached data at once, before any fetch starts.
     */
    @Override
    public void init() {
        super.init();
        initChildView();
        initMergeAdapter();
        refreshUI();
    }

    private void initChildView() {
        initUserTipsSection();
        initMyCoursesSection();
        initLiveCourseSection();
        initSelectedCoursesSection();
    }

    private void initUserTipsSection() {
        userTipSectionView = new UserTipSectionView(activity);
        userTipsBlockView = new HomePageBlockView(activity);
    }

    private void initMyCoursesSection() {
        myCourseSectionContainer = new MyCourseSectionContainer(activity);
        myCourseBlockView = new HomePageBlockView(activity);
    }

    private void initLiveCourseSection() {
        liveCourseBlockView = new HomePageBlockView(activity);
        liveCourseBoothView = new LiveCourseBoothView(activity, null);
    }

    private void initSelectedCoursesSection() {
        selectedCoursesSectionView = new SelectedCoursesSectionView(activity);
        selectedCourseBlockView = new HomePageBlockView(activity);
    }

    /**
     * Sections are registered from top to bottom: tip view, tip block, my-course container,
     * my-course block, live booth, live block, selected courses and selected block. The container
     * is handed the adapter between the tip block and the my-course block instead of being added
     * as a view.
     */
    private void initMergeAdapter() {
        mergeAdapter = new MergeAdapter();
        mergeAdapter.addView(userTipSectionView);
        mergeAdapter.addView(userTipsBlockView);
        myCourseSectionContainer.setMergeAdapter(mergeAdapter);
        mergeAdapter.addView(myCourseBlockView);
        mergeAdapter.addView(liveCourseBoothView);
        mergeAdapter.addView(liveCourseBlockView);
        mergeAdapter.addView(selectedCoursesSectionView);
        mergeAdapter.addView(selectedCourseBlockView);
        // The adapter is set only after every view has been added to it.
        listView.setAdapter(mergeAdapter);
    }

    /**
     * A fragment shown again with hide/show gets onHiddenChanged but not onResume, so this repeats
     * the same three loads that onResume runs.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadBasicHomePageData();// study time and my course info
            loadMyLiveCourseData();
            loadSelectedHomePageData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBasicHomePageData();// study time and my course info
        loadMyLiveCourseData();
        loadSelectedHomePageData();
    }

    /**
     * Success and failure both redraw from whatever LearnPageCache.getBasicInfo returns
     * afterwards; the response payload is never read.
     */
    private void loadBasicHomePageData() {
        HttpResponse<LearnPageBasicInfo> httpResponse = new HttpResponse<LearnPageBasicInfo>() {
            @Override
            public void onSuccess(LearnPageBasicInfo data) {
                updateStudyTime();
                updateMyCoursesContainer();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                updateStudyTime();
                updateMyCoursesContainer();
            }
        };
        LearnPageCache.getInstance().fetchBasicInfo(httpResponse);
    }

    /**
     * Both callbacks redraw from getMyLiveCourseInfo, so a failed fetch still hides or shows the
     * booth according to what is cached.
     */
    private void loadMyLiveCourseData() {
        HttpResponse<LiveCourseBoothInfo> httpResponse = new HttpResponse<LiveCourseBoothInfo>() {
            @Override
            public void onSuccess(LiveCourseBoothInfo data) {
                updateLiveCourse();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                updateLiveCourse();
            }
        };
        LearnPageCache.getInstance().fetchMyLiveCourseInfo(httpResponse);
    }

    /**
     * Both outcomes redraw from the cached selected-course info rather than from the callback
     * data.
     */
    private void loadSelectedHomePageData() {
        HttpResponse<LearnPageSelectedCoursesInfo> httpResponse = new HttpResponse<LearnPageSelectedCoursesInfo>() {
            @Override
            public void onSuccess(LearnPageSelectedCoursesInfo data) {
                updateSelectedCourses();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                updateSelectedCourses();
            }
        };
        LearnPageCache.getInstance().fetchSelectedCoursesInfo(httpResponse);
    }

    /**
     * Redraws every section from the cache without fetching anything; it is called only from init.
     */
    private void refreshUI() {
        updateStudyTime();
        updateMyCoursesContainer();
        updateLiveCourse();
        updateSelectedCourses();
    }

    /**
     * The booth and its block are shown only when the cache holds a course with a positive id. A
     * null info or an id of 0 or less hides both. For example, id 0 hides the rows and skips
     * setData, so the booth keeps its old data while hidden.
     */
    private void updateLiveCourse() {
        LiveCourseBoothInfo liveCourseInfo = LearnPageCache.getInstance().getMyLiveCourseInfo();
        if (liveCourseInfo != null && liveCourseInfo.getId() > 0) {
            mergeAdapter.setActive(liveCourseBoothView, true);
            mergeAdapter.setActive(liveCourseBlockView, true);
            liveCourseBoothView.setData(getString(R.string.live_course_booth_my_live_title), liveCourseInfo);
        } else {
            mergeAdapter.setActive(liveCourseBoothView, false);
            mergeAdapter.setActive(liveCourseBlockView, false);
        }
    }

    /**
     * With no cached basic info the tip view is left unchanged, so a failed first fetch keeps
     * whatever text the view already shows.
     */
    private void updateStudyTime() {
        LearnPageBasicInfo learnPageBasicInfo = LearnPageCache.getInstance().getBasicInfo();
        if (learnPageBasicInfo == null) {
            return;
        }
        userTipSectionView.setStudyTime(learnPageBasicInfo.getWelcomeText());
    }


    /**
     * When basic info exists, the container always gets a list of zero or one course: the single
     * course from getCourse, or an empty list if that is null. The my-course block is switched on
     * in both cases. With no basic info, the method returns before touching the block or the
     * container.
     */
    private void updateMyCoursesContainer() {
        LearnPageBasicInfo learnPageBasicInfo = LearnPageCache.getInstance().getBasicInfo();
        if (learnPageBasicInfo == null) {
            return;
        }
        List<CourseInfo> myCourseItems = new ArrayList<>();
        if (learnPageBasicInfo.getCourse() != null) {
            myCourseItems.add(learnPageBasicInfo.getCourse());
        }
        mergeAdapter.setActive(myCourseBlockView, true);
        myCourseSectionContainer.setData(myCourseItems);
    }

    private void updateSelectedCourses() {
        LearnPageSelectedCoursesInfo learnPageSelectedCoursesInfo = LearnPageCache.getInstance().getSelectedCoursesInfo();
        // A null info, a null page list or an empty one hides both the section and its block. Only
        // a non-empty list reaches setData.
        if (learnPageSelectedCoursesInfo == null || learnPageSelectedCoursesInfo.getPageList() == null || learnPageSelectedCoursesInfo.getPageList().size() == 0) {
            mergeAdapter.setActive(selectedCourseBlockView, false);
            mergeAdapter.setActive(selectedCoursesSectionView, false);
        } else {
            mergeAdapter.setActive(selectedCourseBlockView, true);
            mergeAdapter.setActive(selectedCoursesSectionView, true);
            selectedCoursesSectionView.setData(learnPageSelectedCoursesInfo.getPageList());
        }
    }
}
