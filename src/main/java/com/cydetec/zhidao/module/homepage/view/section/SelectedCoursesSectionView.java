/*
 * Shows the recommended courses inside an inflated section layout. It keeps one
 * SelectedCoursesItemView for each course in courseList, reusing rows across setData calls.
 */
package com.cydetec.zhidao.module.homepage.view.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.homepage.CourseInfo;
import com.cydetec.zhidao.module.homepage.view.SelectedCoursesItemView;

import java.util.List;

/**
 * The selected (recommended) courses of the learn page, one row a course under the title.
 */
public class SelectedCoursesSectionView extends LinearLayout {

    private final LinearLayout courseList;

    public SelectedCoursesSectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.section_home_selected_courses, this);
        courseList = findViewById(R.id.selected_courses_list);
    }

    /** Rows are reused; extra rows are removed. */
    public void setData(List<CourseInfo> courses) {
        int count = courses == null ? 0 : courses.size();
        // Row i is reused when it exists and created otherwise, so with 3 rows and 5 courses two
        // new rows are added.
        for (int i = 0; i < count; i++) {
            SelectedCoursesItemView item;
            if (i < courseList.getChildCount()) {
                // The cast relies on courseList holding only rows this method adds.
                item = (SelectedCoursesItemView) courseList.getChildAt(i);
            } else {
                item = new SelectedCoursesItemView(getContext());
                courseList.addView(item);
            }
            item.bindData(courses.get(i));
        }
        // Rows past the course count are dropped: 5 rows and 3 courses remove rows 3 and 4, and a
        // null or empty list removes every row.
        if (courseList.getChildCount() > count) {
            courseList.removeViews(count, courseList.getChildCount() - count);
        }
    }
}
