/*
 * Shows hot recommended courses, binding each entry to a LecturerOnlineCourseView. The list is
 * held by reference, not copied, so the caller's later changes only appear after
 * notifyDataSetChanged.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydetec.zhidao.bean.course.LecturerHotRecommendCourseInfo;
import com.cydetec.zhidao.module.course.view.section.LecturerOnlineCourseView;

import java.util.List;

public class HotRecommendCoursesAdapter extends BaseAdapter {
    private Context context;
    private List<LecturerHotRecommendCourseInfo> courseInfos;

    public HotRecommendCoursesAdapter(Context context, List<LecturerHotRecommendCourseInfo> datas) {
        this.context = context;
        this.courseInfos = datas;
    }

    @Override
    public int getCount() {
        return courseInfos.size();
    }

    @Override
    public LecturerHotRecommendCourseInfo getItem(int position) {
        return courseInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast below holds because every row view this adapter creates is a
        // LecturerOnlineCourseView; a recycled view is bound again with the new position's data.
        if (convertView == null) {
            convertView = new LecturerOnlineCourseView(context);
        }
        ((LecturerOnlineCourseView) convertView).bind(courseInfos.get(position));
        return convertView;
    }
}
