/*
 * Shows a lecturer's live courses and hot recommended courses as sections of a single ListView
 * joined by a MergeAdapter, with an error panel that offers a reload. setCourseId stores the id
 * and starts the request; the response is kept in lecturerCourseInfo, and refreshContent switches
 * off the sections whose lists are empty. initView must bind the views before init builds the
 * section views and adapter, and init calls refreshContent so a response stored earlier is applied
 * then.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.LecturerCourseInfo;
import com.cydetec.zhidao.bean.course.LecturerHotRecommendCourseInfo;
import com.cydetec.zhidao.bean.course.LecturerOfflineCourseInfo;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.module.course.view.section.LecturerDetailBlockView;
import com.cydetec.zhidao.module.course.view.section.LecturerHotRecommendTitleView;
import com.cydetec.zhidao.module.course.view.section.LecturerHotRecommendView;
import com.cydetec.zhidao.module.course.view.section.LecturerLiveCourseView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import java.util.List;

import app.base2.BaseLayoutFragment;
import app.repository.ApiRepository;
import com.cydetec.zhidao.common.adapter.merge.MergeAdapter;
import app.ui.DebouncedClickListener;

public class LecturerCourseFragment extends BaseLayoutFragment {
    private int courseId;
    private ListView listView;
    private LinearLayout errorLayout;
    private LinearLayout reloadLayout;
    private TextView noNetText;
    /**
     * Latest successful response, null until one arrives; it is kept even when the fragment is
     * detached.
     */
    private LecturerCourseInfo lecturerCourseInfo;
    MergeAdapter sectionAdapter;
    LecturerDetailBlockView liveCourseBlock;
    LecturerLiveCourseView liveCourseView;
    LecturerHotRecommendTitleView recommendTitleView;
    LecturerDetailBlockView hotRecommendBlock;
    LecturerHotRecommendView hotRecommendView;

    /**
     * Returns early without data or a view; otherwise shows the list and deactivates sections in
     * the adapter. Nothing here reactivates a section, so one turned off stays off for this
     * adapter.
     */
    private void refreshContent() {
        if (lecturerCourseInfo == null) {
            return;
        }
        if (getView() == null) {
            return;
        }

        showContent2();
        List<LecturerOfflineCourseInfo> offList = lecturerCourseInfo.getLecturerCourseOfflineList();
        // With no offline courses only the recommend title is hidden; the recommend grid and block
        // stay unless their own list is empty too.
        if (offList == null || offList.size() <= 0) {
            sectionAdapter.setActive(recommendTitleView, false);
        }
        List<LiveCourseBoothInfo> liveCourseBoothInfoList = lecturerCourseInfo.getCourseLiveList();
        // A null or empty live list hides both the live block and its grid, leaving only the
        // recommendation sections.
        if (liveCourseBoothInfoList != null && liveCourseBoothInfoList.size() > 0) {
            liveCourseView.setData(liveCourseBoothInfoList);
        } else {
            sectionAdapter.setActive(liveCourseBlock, false);
            sectionAdapter.setActive(liveCourseView, false);
        }
        List<LecturerHotRecommendCourseInfo> recommendCourseInfos = lecturerCourseInfo.getLecturerCourseList();
        if (recommendCourseInfos != null && recommendCourseInfos.size() > 0) {
            hotRecommendView.setData(recommendCourseInfos);
        } else {
            sectionAdapter.setActive(recommendTitleView, false);
            sectionAdapter.setActive(hotRecommendView, false);
            sectionAdapter.setActive(hotRecommendBlock, false);
        }

    }

    private void createLiveViews() {
        liveCourseView = new LecturerLiveCourseView(getActivity());
        liveCourseBlock = new LecturerDetailBlockView(getActivity());
    }

    /**
     * Adds sections in display order: live block, live grid, recommend title, recommend grid,
     * recommend block. The section views must already exist, so createLiveViews and
     * createRecommendViews run first, and listView must already be bound by initView.
     */
    private void setupAdapter() {
        sectionAdapter = new MergeAdapter();
        sectionAdapter.addView(liveCourseBlock);
        sectionAdapter.addViewForGridView(liveCourseView, liveCourseView.getLiveCoursesAdapter());
        sectionAdapter.addView(recommendTitleView);
        sectionAdapter.addViewForGridView(hotRecommendView, hotRecommendView.getRecommendAdapter());
        sectionAdapter.addView(hotRecommendBlock);
        listView.setAdapter(sectionAdapter);
    }

    private void createRecommendViews() {

        recommendTitleView = new LecturerHotRecommendTitleView(getActivity());
        hotRecommendView = new LecturerHotRecommendView(getActivity());
        hotRecommendBlock = new LecturerDetailBlockView(getActivity());


    }

    private void loadData() {
        ApiRepository.getInstance().getLecturerCourse(courseId, new HttpCallback2<LecturerCourseInfo>() {
            @Override
            public void onSuccess(LecturerCourseInfo lecturerCourseInfo) {
                // The response is saved before the detach check so it is not lost, and a later
                // refreshContent can still show it.
                LecturerCourseFragment.this.lecturerCourseInfo = lecturerCourseInfo;
                if (isDetached() || getContext() == null) {
                    return;
                }
                refreshContent();
            }

            @Override
            public void onFailure(HttpCode code) {
                LogUtil.d(LecturerCourseFragment.class.getSimpleName(),code.getMessage());
                if (isDetached() || getContext() == null) {
                    return;
                }
                // A connection failure gets the no-network text; any other code, including server
                // errors, gets the load-failure text.
                if (code.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode())
                    noNetText.setText(getString(R.string.network_unconnected));
                else
                    noNetText.setText(getString(R.string.course_detail_load_fail));
                showError();
            }
        });

    }

    private void showContent2() {
        errorLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Each call installs a new reload listener in place of the last one; a click repeats the
     * request for the same courseId.
     */
    private void showError() {
        listView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        reloadLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                loadData();
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lecture_course, container, false);
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return false;
    }

    @Override
    public void init() {
        super.init();
        // Section views first, then the adapter, then a refresh with any data already received;
        // setupAdapter would fail on null views if this order changed.
        createLiveViews();
        createRecommendViews();
        setupAdapter();
        refreshContent();

    }

    @Override
    public void initView(View contentView) {
        listView = contentView.findViewById(R.id.inner_scroll_id);
        errorLayout = contentView.findViewById(R.id.lin_error);
        reloadLayout = contentView.findViewById(R.id.layout_reload);
        noNetText = contentView.findViewById(R.id.text_no_net);
    }

    /**
     * Each call starts a new request, so calling it twice issues two loads whose callbacks may
     * finish in either order.
     */
    public void setCourseId(int courseId) {
        this.courseId = courseId;
        loadData();
    }


}
