/*
 * Adapts a list of live course booths to an AdapterView, each row being a
 * LecturerLiveCourseItemView that binds one booth.
 */
package app.channel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.module.course.view.section.LecturerLiveCourseItemView;

import java.util.List;

public class LiveCourseBoothAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored as passed in; getCount and getView read the caller's list directly.
     */
    private List<LiveCourseBoothInfo> booths;

    public LiveCourseBoothAdapter(Context context, List<LiveCourseBoothInfo> booths) {
        this.context = context;
        this.booths = booths;
    }

    @Override
    public LiveCourseBoothInfo getItem(int position) {
        return booths.get(position);
    }

    @Override
    public int getCount() {
        return booths.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new item view is built only when no view is recycled. Reused views are cast back and
        // rebound, so their earlier content is replaced.
        if (convertView == null) {
            convertView = new LecturerLiveCourseItemView(context);
        }
        ((LecturerLiveCourseItemView) convertView).bind(booths.get(position));
        return convertView;
    }

}
