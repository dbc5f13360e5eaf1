/*
 * Binds each recently studied item: cover, an optional type label, title and a recent-progress
 * line, and routes a click by project type. getView obtains a ViewHolder for the row layout and
 * passes it to bindItem. moduleId is read only to decide whether the type label shows. Each click
 * passes the project id to addExtra whether or not a destination was opened.
 */
package app.channel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.syvinex.BitFlags;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.RecentStudyInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;

public class RecentStudyAdapter extends BaseListAdapter<RecentStudyInfo> {

    private int moduleId;

    public RecentStudyAdapter(Context context, int moduleId) {
        super(context);
        this.moduleId = moduleId;
    }

    private void bindItem(ViewHolder holder, final RecentStudyInfo item) {
        ImageView coverImg = holder.findView(R.id.vcli_cover);
        // An empty cover skips the image loader and sets the placeholder directly.
        if (TextUtils.isEmpty(item.cover)) {
            coverImg.setImageResource(R.drawable.icon_placeholder);
        } else {
            ImageLoader2.load(context, ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, item.cover),
                    R.drawable.icon_placeholder, R.drawable.icon_placeholder, coverImg);
        }

        TextView courseTypeTv = holder.findView(R.id.vcli_course_type);
        // The type label is visible only when BitFlags.isFlag10(moduleId) is true, but its text is
        // set either way.
        courseTypeTv.setVisibility(BitFlags.isFlag10(moduleId) ? View.VISIBLE : View.GONE);
        courseTypeTv.setText(item.projectTypeName);

        TextView tvTitle = holder.findView(R.id.vcli_title);
        tvTitle.setText(item.title);

        TextView playStatusTv = holder.findView(R.id.vcli_play_status);
        // Type 2 items hide the status line; every other type shows recentItem.
        if (item.projectType == 2) {
            playStatusTv.setVisibility(View.GONE);
        } else {
            playStatusTv.setVisibility(View.VISIBLE);
            playStatusTv.setText(item.recentItem);
        }

        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String projectId = item.projectId;
                int projectType = item.projectType;
                // Type 5 goes through the router's audio course route, 1 opens CourseDetailV2 and
                // 2 opens LiveCourseDetailV2, each with the project id as "courseId"; any other
                // type opens nothing.
                if (projectType == 5) {
                    Router
                            .create("zdapp://zhidao/audioCourse/study")
                            .with("courseId", projectId)
                            .navigate(context);
                } else if (projectType == 1) {
                    Intent intent = new Intent(context, CourseDetailV2.class);
                    intent.putExtra("courseId", projectId);
                    context.startActivity(intent);
                } else if (projectType == 2) {
                    Intent intent = new Intent(context, LiveCourseDetailV2.class);
                    intent.putExtra("courseId", projectId);
                    context.startActivity(intent);
                }
                // Runs for every type, including ones that navigate nowhere.
                addExtra(item.projectId);
            }
        });

    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecentStudyInfo item = getItem(position);
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_recent_study_course_list_item);
        bindItem(holder, item);
        return holder.getRootView();
    }

}
