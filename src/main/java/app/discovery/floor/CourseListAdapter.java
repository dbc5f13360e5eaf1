/*
 * Supplies a list view with course rows from a list the caller owns, drawing each row with a
 * reused SelectedCoursesItemView.
 */
package app.discovery.floor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydetec.zhidao.bean.homepage.CourseInfo;
import com.cydetec.zhidao.module.homepage.view.SelectedCoursesItemView;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {

    private Context context;
    private List<CourseInfo> courses;

    /**
     * The list is kept by reference, not copied. After changing it, the caller must call
     * notifyDataSetChanged, because this class never does. A null list makes getCount throw.
     */
    public CourseListAdapter (Context context, List<CourseInfo> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public CourseInfo getItem(int position) {
        return courses.get(position);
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
        // prepare runs on every row before binding, whether the view is new or recycled.
        if (convertView == null) {
            convertView = new SelectedCoursesItemView(context);
        }
        ((SelectedCoursesItemView) convertView).prepare();
        ((SelectedCoursesItemView) convertView).bindCourse(courses.get(position));
        return convertView;
    }
}
