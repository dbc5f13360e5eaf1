/*
 * Binds a caller-supplied CourseInfo list to SelectedCoursesItemView rows, reusing recycled row
 * views. Unlike the onboarding adapter, it never hides the price.
 */
package com.cydetec.zhidao.module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydetec.zhidao.bean.homepage.CourseInfo;
import com.cydetec.zhidao.module.homepage.view.SelectedCoursesItemView;

import java.util.List;

public class SelectedCoursesAdapter extends BaseAdapter {

    private List<CourseInfo> courseInfos;
    private Context context;

    public SelectedCoursesAdapter(Context context, List<CourseInfo> courseInfos){
        this.context = context;
        // The list is held by reference, so changes the caller makes to it show here once the list
        // next redraws.
        this.courseInfos = courseInfos;
    }
    @Override
    public int getCount() {
        return courseInfos.size();
    }

    @Override
    public CourseInfo getItem(int position) {
        return courseInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is created only when no recycled view is passed in.
        convertView = convertView == null ? new SelectedCoursesItemView(context) :
                convertView;
        SelectedCoursesItemView itemView = (SelectedCoursesItemView) convertView;
        itemView.bindData(courseInfos.get(position));
        return convertView;
    }

}
