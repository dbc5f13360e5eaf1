/*
 * Shows courses as SelectedCoursesItemView rows with the price hidden. The adapter owns its list:
 * it starts empty and is filled only through refreshData.
 */
package com.cydetec.zhidao.module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydetec.zhidao.bean.homepage.CourseInfo;
import com.cydetec.zhidao.module.homepage.view.SelectedCoursesItemView;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingAdapter extends BaseAdapter {

    private List<CourseInfo> courses;
    private Context context;

    public OnBoardingAdapter(Context context) {
        this.context = context;
        // Starting with an empty list makes getCount 0 until the first refreshData.
        courses = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public CourseInfo getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = convertView == null ? new SelectedCoursesItemView(context) :
                convertView;
        SelectedCoursesItemView itemView = (SelectedCoursesItemView) convertView;
        // Hiding the price on every bind covers both new and recycled row views.
        itemView.setPriceGone();
        itemView.bindData(courses.get(position));
        return convertView;
    }

    public void refreshData(List<CourseInfo> lists){
        // Contents are replaced, not appended; the list passed in is copied, so later changes to
        // it do not reach the adapter.
        courses.clear();
        courses.addAll(lists);
        // notifyDataSetChanged makes the attached list redraw with the new contents.
        notifyDataSetChanged();
    }
}
