/*
 * Supplies a list view with course rows, each drawn by a SelectedCoursesItemView that is created
 * once and then reused.
 */
package app.discovery.floor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydetec.zhidao.bean.homepage.CourseInfo;
import com.cydetec.zhidao.module.homepage.view.SelectedCoursesItemView;

import java.util.ArrayList;
import java.util.List;

public class CourseInfoAdapter extends BaseAdapter {
    private Context context;
    private List<CourseInfo> courses;

    public CourseInfoAdapter (Context context) {
        this.context = context;
        courses = new ArrayList<>();
    }

    @Override
    public CourseInfo getItem(int position) {
        return courses.get(position);
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until the next call; a null argument makes addAll throw NullPointerException.
     */
    public void setCourses(List<CourseInfo> courses) {
        this.courses.clear();
        this.courses.addAll(courses);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is created only when the list has none to recycle; prepare then runs on new and
        // recycled views alike before the course is bound.
        if (convertView == null) {
            convertView = new SelectedCoursesItemView(context);
        }
        SelectedCoursesItemView itemView = (SelectedCoursesItemView) convertView;

        itemView.prepare();
        itemView.bindCourse(courses.get(position));
        return convertView;
    }
}
