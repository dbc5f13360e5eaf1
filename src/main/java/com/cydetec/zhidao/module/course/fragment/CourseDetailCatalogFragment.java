/*
 * Shows a course's section catalog in a RecyclerView, with a list of recommended courses beneath
 * it. Course data arrives through update(CourseDetailInfo), which may be called before the view
 * exists. In that case the data is only stored, and init later sets created and replays it. Each
 * update that renders also requests recommendations and sets analytics page values. onDestroyView
 * clears created, so updates after that only store the data until the view is built again.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.ActivityManager;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.bean.course.AppRecommendFloor;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.common.analysis.AnalysisTool;
import com.cydetec.zhidao.common.view.listview.MeasureHeightListView;
import com.cydetec.zhidao.module.course.adapter.CourseDetailSectionAdapter;
import com.cydetec.zhidao.module.course.adapter.CourseRecommendAdapter;
import com.cydetec.zhidao.module.homepage.activity.HomeActivity;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import retrofit2.Call;

/**
 * 课程目录Fragment
 *
 */

public class CourseDetailCatalogFragment extends ProjectFragment {

    private RecyclerView cdcRecyclerView;
    private CourseDetailSectionAdapter sectionAdapter;
    private MeasureHeightListView measureHeightListView;
    private CourseRecommendAdapter courseRecommendAdapter;
    /**
     * Created on attach, so it exists before any update can issue a request.
     */
    private CourseApiService courseApiService;

    private CourseDetailInfo courseDetailInfo;
    private OnResourceItemClickListener resItemClickListener;
    /**
     * Gate for rendering. It is true between init and onDestroyView, which is the span in which
     * sectionAdapter and the views can be used.
     */
    private boolean created = false;

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Sets the analytics page group for this fragment as soon as it attaches.
        AnalysisTool.getInstance().setPageGroup(this, "Android-\u8bfe\u7a0b\u8be6\u60c5\u9875-\u76ee\u5f55");
        courseApiService = RetrofitUtil.createService(CourseApiService.class);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_catalog, null);
    }

    @Override
    public void initView(View contentView) {
        LinearLayoutManager mManager = new LinearLayoutManager(getContext());

        cdcRecyclerView = contentView.findViewById(R.id.cd_catalog_listview);
        cdcRecyclerView.setLayoutManager(mManager);
        // The listener is passed in at construction. A listener set through
        // setResourceItemClickListener after initView does not reach this adapter.
        sectionAdapter = new CourseDetailSectionAdapter(getContext(), resItemClickListener);
        cdcRecyclerView.setAdapter(sectionAdapter);

        measureHeightListView = contentView.findViewById(R.id.course_recommand_lv);
    }

    private void requestRecommendCourse() {
        // Uses the id of the current course. courseDetailInfo is never null here, because update
        // returns early when it is.
        Call call = courseApiService.getRecommendCourse(2, courseDetailInfo.getAppCourse().getId(), 1);
        HttpUtil.request("requestRecommendCourse", call, new HttpResponse<AppRecommendFloor>() {
            @Override
            public void onSuccess(AppRecommendFloor floor) {
                // The list is made visible and given an adapter only when at least one recommended
                // item comes back. Otherwise it keeps the visibility set in its layout.
                if (floor.getData() != null && floor.getData().size() > 0) {
                    measureHeightListView.setVisibility(View.VISIBLE);
                    courseRecommendAdapter = new CourseRecommendAdapter(getContext(), floor);
                    measureHeightListView.setAdapter(courseRecommendAdapter);
                }
            }

            // On failure nothing changes, so the recommendation area stays as it was.
            @Override
            public void onFailure(HttpCode errType) {

            }
        });
    }

    @Override
    public void init() {
        // Marks the fragment ready, then replays any detail that was stored before the view
        // existed.
        created = true;
        update();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, update only stores the data, because sectionAdapter belongs to the destroyed
        // view.
        created = false;
    }

    /**
     * Only read when initView builds the section adapter, so it must be set before then to take
     * effect.
     */
    public void setResourceItemClickListener(OnResourceItemClickListener listener) {
        this.resItemClickListener = listener;
    }

    private void update() {
        update(courseDetailInfo);
    }

    public void update(CourseDetailInfo courseDetailInfo) {
        this.courseDetailInfo = courseDetailInfo;
        // The data is stored before the guard. An early call made before init therefore still
        // leaves data for init to render.
        if (this.courseDetailInfo == null || !created) return;

        // Every rendering update sends a new recommendation request.
        requestRecommendCourse();

        AnalysisTool.getInstance().setPS1(this, courseDetailInfo.getAppCourse().getId() + "");
        // Records the referral chain from HomeActivity to the current activity. This needs the
        // fragment to be attached so that getActivity is non-null.
        AnalysisTool.getInstance().setPS10(this, ActivityManager.getReferChain(HomeActivity.class.getSimpleName(), getActivity().getClass().getSimpleName()));

        sectionAdapter.setData(this.courseDetailInfo);
        // setData only swaps the data, so the explicit notify is what redraws the sections.
        sectionAdapter.notifyDataSetChanged();
    }

    public interface OnResourceItemClickListener {
        void onResourceItemClick(CourseDetailInfo.SectionResource resourceInfo);
    }
}
