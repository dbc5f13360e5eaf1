/*
 * Shows a lecturer's personal style, teaching style and past training list as three sections of
 * one ListView, each followed by a divider block, all joined in a MergeAdapter. init builds the
 * views and the adapter and then draws any data already given, and update draws data that arrives
 * later. When all three fields are empty the list is hidden and an empty layout is shown instead.
 * Otherwise each empty field removes its own section and divider.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.bean.course.LecturerBaseInfo;
import com.cydetec.zhidao.common.adapter.merge.MergeAdapter;
import com.cydetec.zhidao.module.course.view.section.LecturerDetailBlockView;
import com.cydetec.zhidao.module.course.view.section.LecturerIntroView;
import com.cydetec.zhidao.module.course.view.section.LecturerPastTrainView;
import com.cydetec.zhidao.module.course.view.section.LecturerStyleView;

public class LecturerIntroFragment extends ProjectFragment {
    LecturerIntroView lectureIntroView;
    LecturerPastTrainView lecturePastTrainView;
    LecturerStyleView lectureStyleView;
    LecturerDetailBlockView introBlock, styleBlock, pastBlock;
    private LecturerBaseInfo lecturerBaseInfo;
    ListView listView;
    LinearLayout lin_lecturer_empty;
    MergeAdapter mergeAdapter;

    @Override
    protected boolean isNeedBaseLayout() {
        // Unlike the other tabs, this one asks the base class for its base layout.
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lecture_intro, container, false);
    }

    @Override
    public void initView(View rootView) {
        listView = rootView.findViewById(R.id.inner_scroll_id);
        lin_lecturer_empty = rootView.findViewById(R.id.lin_lecturer_empty);
    }

    @Override
    public void init() {
        super.init();
        initIntroView();
        initStyleView();
        initPastView();
        initMergeAdapter();
        UpdateUi();
    }

    public void update(LecturerBaseInfo lectureInfo) {
        // A null argument is ignored, so earlier data stays on screen.
        if (lectureInfo != null) {
            lecturerBaseInfo = lectureInfo;
            UpdateUi();
        }
    }

    private void initIntroView() {
        lectureIntroView = new LecturerIntroView(getActivity());
        introBlock = new LecturerDetailBlockView(getActivity());
    }

    private void initStyleView() {
        lectureStyleView = new LecturerStyleView(getActivity());
        styleBlock = new LecturerDetailBlockView(getActivity());
    }

    private void initPastView() {
        lecturePastTrainView = new LecturerPastTrainView(getActivity());
        pastBlock = new LecturerDetailBlockView(getActivity());

    }

    /**
     * Each content view is followed by its own divider so that hiding a section can hide the two
     * together.
     */
    private void initMergeAdapter() {
        mergeAdapter = new MergeAdapter();
        mergeAdapter.addView(lectureIntroView);
        mergeAdapter.addView(introBlock);//分割view
        mergeAdapter.addView(lectureStyleView);
        mergeAdapter.addView(styleBlock);  // 分割view
        mergeAdapter.addView(lecturePastTrainView);
        mergeAdapter.addView(pastBlock);  // 分割view

        listView.setAdapter(mergeAdapter);
    }

    private void UpdateUi() {
        if (lecturerBaseInfo == null) {
            return;
        }
        // update may run before init creates the views or after the view is destroyed; in both
        // cases nothing is drawn.
        if (getView() == null) {
            return;
        }
        // Empty here means a null or zero-length style string and a null or empty detail list;
        // only when all three hold is the empty layout used.
        if (TextUtils.isEmpty(lecturerBaseInfo.getPersonalStyle()) && TextUtils.isEmpty(lecturerBaseInfo.getTeachingStyle())
                && (lecturerBaseInfo.getDetail() == null || lecturerBaseInfo.getDetail().size() == 0)) {
            listView.setVisibility(View.GONE);
            lin_lecturer_empty.setVisibility(View.VISIBLE);

        } else {
            if (!TextUtils.isEmpty(lecturerBaseInfo.getPersonalStyle())) {
                lectureIntroView.setIntro(lecturerBaseInfo.getPersonalStyle());
            } else {
                // Example: an empty personal style with a teaching style text and two detail
                // entries deactivates lectureIntroView and introBlock, leaving the style and past
                // training sections and their dividers.
                mergeAdapter.setActive(lectureIntroView, false);
                mergeAdapter.setActive(introBlock, false);
            }


            if (!TextUtils.isEmpty(lecturerBaseInfo.getTeachingStyle())) {
                lectureStyleView.setContent(lecturerBaseInfo.getTeachingStyle());
            } else {
                mergeAdapter.setActive(lectureStyleView, false);
                mergeAdapter.setActive(styleBlock, false);
            }

            if (lecturerBaseInfo.getDetail() != null && lecturerBaseInfo.getDetail().size() != 0) {
                lecturePastTrainView.setData(lecturerBaseInfo.getDetail());
            } else {
                mergeAdapter.setActive(lecturePastTrainView, false);
                mergeAdapter.setActive(pastBlock, false);
            }
        }
    }

}
