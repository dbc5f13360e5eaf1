/*
 * Grid of recommended courses for a lecturer page that opens a course detail route when an item is
 * tapped. One list instance is shared with the adapter, so setData only refills it and notifies
 * the adapter. The grid must be found before the adapter is attached to it, which the
 * constructor's call order ensures.
 */
package com.cydetec.zhidao.module.course.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.LecturerHotRecommendCourseInfo;
import com.cydetec.zhidao.common.view.MeasureHeightGridView;

import java.util.ArrayList;
import java.util.List;

import compat.ColorCompat;

import com.cydetec.zhidao.module.course.adapter.HotRecommendCoursesAdapter;

/**
 * 讲师课程页 热门推荐课程
 */
public class LecturerHotRecommendView extends LinearLayout implements AdapterView.OnItemClickListener {
    MeasureHeightGridView gridView;
    /**
     * Same instance the adapter reads from; replacing it instead of refilling it would leave the
     * adapter showing old data.
     */
    private List<LecturerHotRecommendCourseInfo> courses;
    HotRecommendCoursesAdapter adapter;

    private void initGridView(Context context) {
        inflate(context, R.layout.layout_lecturer_course_hot_recommend, this);
        gridView = findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
    }

    private void initAdapter(Context context) {
        courses = new ArrayList<>();
        adapter = new HotRecommendCoursesAdapter(context, courses);
        gridView.setAdapter(adapter);
    }

    private void applyStyle(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ColorCompat.getColor(context, R.color.white));
    }

    public LecturerHotRecommendView(Context context) {
        this(context, null);
    }

    public LecturerHotRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGridView(context);
        applyStyle(context);
        initAdapter(context);
    }

    public HotRecommendCoursesAdapter getRecommendAdapter() {
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LecturerHotRecommendCourseInfo c = courses.get(position);
        // Entries whose id is -1 are not opened; the route receives the course id, not this id.
        if (-1 != c.getId()) {
            Router.create("zdapp://zhidao/course/detail")
                    .with("courseId", c.getCourseId())
                    .navigate(getContext());
        }
    }

    public void setData(List<LecturerHotRecommendCourseInfo> list) {
        // Copies the items, so later changes to the caller's list are not shown; passing null
        // throws from addAll.
        courses.clear();
        courses.addAll(list);
        adapter.notifyDataSetChanged();
    }

}
