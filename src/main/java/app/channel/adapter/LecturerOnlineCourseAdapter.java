/*
 * Adapts a list of lecturer course entries to an AdapterView, each row being a
 * LecturerOnlineCourseView that binds its own entry.
 */
package app.channel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydetec.zhidao.bean.course.LecturerHotRecommendCourseInfo;
import com.cydetec.zhidao.module.course.view.section.LecturerOnlineCourseView;

import java.util.List;

public class LecturerOnlineCourseAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored as passed in, so changes the caller makes to the list show up after
     * notifyDataSetChanged.
     */
    private List<LecturerHotRecommendCourseInfo> lecturers;

    public LecturerOnlineCourseAdapter(Context context, List<LecturerHotRecommendCourseInfo> lecturers) {
        this.context = context;
        this.lecturers = lecturers;
    }

    @Override
    public LecturerHotRecommendCourseInfo getItem(int position) {
        return lecturers.get(position);
    }

    @Override
    public int getCount() {
        return lecturers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is built only when none is recycled. Every row, new or reused, is cast back to
        // LecturerOnlineCourseView and rebound to its position, which replaces earlier content.
        if (convertView == null) {
            convertView = new LecturerOnlineCourseView(context);
        }
        ((LecturerOnlineCourseView) convertView).bind(lecturers.get(position));
        return convertView;
    }

}
