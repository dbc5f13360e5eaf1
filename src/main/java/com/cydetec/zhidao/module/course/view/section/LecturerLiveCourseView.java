/*
 * Grid of a lecturer's live courses that routes to a live course detail page on tap. It shares one
 * list with its adapter and refreshes by refilling that list. A tap on a course whose detail page
 * is already on top of the activity stack closes that page instead of opening a second one.
 */
package com.cydetec.zhidao.module.course.view.section;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.common.view.MeasureHeightGridView;
import com.cydetec.zhidao.module.course.activity.LecturerDetailV2;

import java.util.ArrayList;
import java.util.List;

import compat.ColorCompat;

import app.base2.ActivityStack;

import com.cydetec.zhidao.module.course.adapter.LecturerLiveCoursesAdapter;

public class LecturerLiveCourseView extends LinearLayout implements AdapterView.OnItemClickListener {

    MeasureHeightGridView gridView;
    LecturerLiveCoursesAdapter adapter;

    /**
     * Shared with the adapter; setData must refill this instance, not replace it.
     */
    private List<LiveCourseBoothInfo> courses;

    private void initGridView(Context context) {
        inflate(context, R.layout.layout_lecturer_live_course, this);
        gridView = findViewById(R.id.grid_view_live);
        gridView.setOnItemClickListener(this);
    }

    private void initAdapter(Context context) {
        courses = new ArrayList<>();
        adapter = new LecturerLiveCoursesAdapter(context, courses);
        gridView.setAdapter(adapter);
    }

    private void applyStyle(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ColorCompat.getColor(context, R.color.white));
    }

    public LecturerLiveCourseView(Context context) {
        this(context, null);
    }

    public LecturerLiveCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGridView(context);
        applyStyle(context);
        initAdapter(context);
    }

    public LecturerLiveCoursesAdapter getLiveCoursesAdapter() {
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LiveCourseBoothInfo c = courses.get(position);
        // Items with an id of zero or less are ignored. The top activity is compared by its type
        // and its course id with the clicked item.
        if (c.getId() > 0) {
            Activity activity = ActivityStack.top();
            // already showing this course: close the current page instead of opening it again
            if (activity instanceof LecturerDetailV2 && ((LecturerDetailV2) activity).getCourseId() == c.getId()) {
                // Result code 456 is handed to whichever page started this one before it closes.
                activity.setResult(456);
                activity.finish();
            } else {
                Router.create("zdapp://zhidao/liveCourse/detail")
                        .with("courseId", c.getId())
                        .navigate(getContext());
            }
        }
    }

    public void setData(List<LiveCourseBoothInfo> list) {
        // Clears, copies, then notifies the adapter; an empty list leaves an empty grid.
        courses.clear();
        courses.addAll(list);
        adapter.notifyDataSetChanged();
    }

}
