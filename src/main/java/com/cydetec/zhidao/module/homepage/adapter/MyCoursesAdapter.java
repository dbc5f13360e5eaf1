/*
 * Turns a caller-supplied CourseInfo list into list rows of MyCoursesItemView. Row views are
 * reused when the list recycles them, and each one is rebound to its position's course.
 */
package com.cydetec.zhidao.module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydetec.zhidao.bean.homepage.CourseInfo;
import com.cydetec.zhidao.module.homepage.view.MyCoursesItemView;

import java.util.List;

public class MyCoursesAdapter extends BaseAdapter {

    private List<CourseInfo> courseInfos;
    private Context context;

    public MyCoursesAdapter(Context context, List<CourseInfo> courseInfos){
        this.context = context;
        // The list is held as given, not copied, so it must not be null: getCount calls size on
        // it.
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
        // The row id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as-is; the cast assumes every row view came from this adapter.
        convertView = convertView == null ? new MyCoursesItemView(context) : convertView;
        MyCoursesItemView myCoursesItemView = (MyCoursesItemView) convertView;
        myCoursesItemView.bindData(courseInfos.get(position));
        return convertView;
    }

}
