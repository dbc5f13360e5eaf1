/*
 * Shows a lecturer's offline courses, live courses and hot recommended courses as sections of one
 * ListView built from a MergeAdapter. init creates the section views and the adapter, update
 * stores the lecturer id and fetches the data through LJApi, and UpdateUi fills the sections once
 * both the response and the view exist. Because init also calls UpdateUi, a response that arrives
 * first is drawn once init runs, and a later one is drawn from onSuccess. On failure the list is
 * swapped for an error layout whose retry button repeats the request with the stored id.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.cydetec.zhidao.bean.course.LecturerCourseInfo;
import com.cydetec.zhidao.bean.course.LecturerHotRecommendCourseInfo;
import com.cydetec.zhidao.bean.course.LecturerOfflineCourseInfo;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.common.adapter.merge.MergeAdapter;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.module.course.view.section.LecturerDetailBlockView;
import com.cydetec.zhidao.module.course.view.section.LecturerHotRecommendTitleView;
import com.cydetec.zhidao.module.course.view.section.LecturerHotRecommendView;
import com.cydetec.zhidao.module.course.view.section.LecturerLiveCourseView;
import com.cydetec.zhidao.module.course.view.section.LecturerOfflineView;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import java.util.List;

public class LecturerCourseFragment extends ProjectFragment {

    /**
     * Last successful response; stays null until onSuccess, and while null UpdateUi draws nothing.
     */
    private LecturerCourseInfo lectureCourseInfo;
    LecturerOfflineView lecturerOfflineView;
    LecturerLiveCourseView lecturerLiveCourseView;
    LecturerHotRecommendView lecturerHotRecommendView;
    LecturerHotRecommendTitleView lecturerHotRecommendTitleView;
    LecturerDetailBlockView lecturerLiveCourseBlockView, hotRecommendBlock;
    /**
     * Set only by update and reused unchanged by the retry button.
     */
    private int lecturerId;
    MergeAdapter mergeAdapter;
    private ListView listView;
    private LinearLayout linError;
    private LinearLayout errorRetry;
    private TextView errorHint;

    @Override
    protected boolean isNeedBaseLayout() {
        return false;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lecture_course, container, false);
        return rootView;
    }

    @Override
    public void initView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.inner_scroll_id);
        linError = (LinearLayout) rootView.findViewById(R.id.lin_error);
        errorRetry = (LinearLayout) rootView.findViewById(R.id.layout_reload);
        errorHint = (TextView) rootView.findViewById(R.id.text_no_net);
    }

    @Override
    public void init() {
        // The order matters: initMergeAdapter adds the section views, so the three init calls that
        // construct them must run first, and it calls setAdapter on the listView that initView
        // sets.
        super.init();
        initOfflineView();
        initLiveCourseView();
        initRecommendView();
        initMergeAdapter();
        UpdateUi();
    }

    /**
     * Each call sends a new request; the list is not cleared while it is pending.
     */
    public void update(int lecturerId) {
        this.lecturerId = lecturerId;
        requesData();
    }

    private void requesData() {
        LJApi.getInstance().getLecutrerCourseInfo(lecturerId, new HttpResponse<LecturerCourseInfo>() {

            @Override
            public void onSuccess(LecturerCourseInfo data) {
                // Stored even when null; UpdateUi then returns without changing the screen.
                lectureCourseInfo = data;
                UpdateUi();
            }

            @Override
            public void onFailure(HttpCode error) {
                LogUtil.log.e("tag", error.getErrMessage());
                // Without a view the error layout cannot be shown, so the failure is only logged.
                if (getView() == null) {
                    return;
                }
                // Only the connect-failure code gets the network-unconnected hint; any other code
                // gets the generic load-failure text.
                if (error.getErrCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    errorHint.setText(getString(R.string.network_unconnected));
                } else {
                    errorHint.setText(getString(R.string.course_detail_load_fail));
                }
                showError();
            }
        });
    }

    private void initOfflineView() {
        lecturerOfflineView = new LecturerOfflineView(getActivity());
    }

    private void initLiveCourseView() {
        lecturerLiveCourseView = new LecturerLiveCourseView(getActivity());
        lecturerLiveCourseBlockView = new LecturerDetailBlockView(getActivity());
    }

    private void initRecommendView() {
        lecturerHotRecommendTitleView = new LecturerHotRecommendTitleView(getActivity());
        lecturerHotRecommendView = new LecturerHotRecommendView(getActivity());
        hotRecommendBlock = new LecturerDetailBlockView(getActivity());
    }

    private void initMergeAdapter() {
        mergeAdapter = new MergeAdapter();

        mergeAdapter.addView(lecturerOfflineView);

        mergeAdapter.addView(lecturerLiveCourseBlockView);    // 线上课程分割view ，可根据需求，控制是否展示
        // Grid-style sections are added together with their own adapters, unlike the plain title
        // and divider views.
        mergeAdapter.addViewForGridView(lecturerLiveCourseView, lecturerLiveCourseView.getLiveCoursesAdapter());

        mergeAdapter.addView(lecturerHotRecommendTitleView);
        mergeAdapter.addViewForGridView(lecturerHotRecommendView, lecturerHotRecommendView.getRecommendAdapter());
        mergeAdapter.addView(hotRecommendBlock); // 热门课程分割view ，可根据需求，控制是否展示

        listView.setAdapter(mergeAdapter);
    }

    private void UpdateUi() {
        // Both checks are needed because this runs from init before any response, and from
        // onSuccess, which may run after the view is gone.
        if (lectureCourseInfo == null) {
            return;
        }
        if (getView() == null) {
            return;
        }
        showContent();
        List<LecturerOfflineCourseInfo> lecturerCourseOfflineList = lectureCourseInfo.getLecturerCourseOfflineList();

        if (lecturerCourseOfflineList != null && lecturerCourseOfflineList.size() > 0) {
            lecturerOfflineView.setData(lecturerCourseOfflineList);
        } else {
            // An empty offline list shows that view's own empty state and also deactivates the hot
            // recommend title.
            lecturerOfflineView.showEmpty();
            mergeAdapter.setActive(lecturerHotRecommendTitleView, false);
        }

        List<LiveCourseBoothInfo> liveCourseBoothInfoList = lectureCourseInfo.getCourseLiveList();

        if (liveCourseBoothInfoList != null && liveCourseBoothInfoList.size() > 0) {
            lecturerLiveCourseView.setData(liveCourseBoothInfoList);
        } else {
            // No live courses removes both the live section and its divider from the merged list.
            mergeAdapter.setActive(lecturerLiveCourseBlockView, false);
            mergeAdapter.setActive(lecturerLiveCourseView, false);
        }

        List<LecturerHotRecommendCourseInfo> lecturerCourseInfoList = lectureCourseInfo.getLecturerCourseList();

        if (lecturerCourseInfoList != null && lecturerCourseInfoList.size() > 0) {
            lecturerHotRecommendView.setData(lecturerCourseInfoList);
        } else {
            // With no recommended courses, the title, the grid and the trailing divider are all
            // deactivated.
            mergeAdapter.setActive(lecturerHotRecommendTitleView, false);
            mergeAdapter.setActive(lecturerHotRecommendView, false);
            mergeAdapter.setActive(hotRecommendBlock, false);
        }
    }

    private void showContent() {
        linError.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showError() {
        listView.setVisibility(View.GONE);
        linError.setVisibility(View.VISIBLE);
        // A fresh listener is set on each error; tapping retries with the stored lecturerId.
        errorRetry.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                requesData();
            }
        });
    }
}
