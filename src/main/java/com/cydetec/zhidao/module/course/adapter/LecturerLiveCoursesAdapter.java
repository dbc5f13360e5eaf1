/*
 * Shows live course entries, binding each one to a LecturerLiveCourseItemView. The caller's list
 * is kept by reference, not copied, and item ids are simply positions.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.module.course.view.section.LecturerLiveCourseItemView;

import java.util.List;

public class LecturerLiveCoursesAdapter extends BaseAdapter {
    private List<LiveCourseBoothInfo> courseInfos;
    private Context context;

    public LecturerLiveCoursesAdapter(Context context, List<LiveCourseBoothInfo> courseInfos) {
        this.context = context;
        this.courseInfos = courseInfos;
    }

    @Override
    public int getCount() {
        return courseInfos.size();
    }

    @Override
    public LiveCourseBoothInfo getItem(int position) {
        return courseInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every view this adapter creates is a LecturerLiveCourseItemView, which is what the cast
        // on the next line relies on; recycled views are only bound again.
        if (convertView == null) {
            convertView = new LecturerLiveCourseItemView(context);
        }
        ((LecturerLiveCourseItemView) convertView).bind(courseInfos.get(position));
        return convertView;
    }
}
