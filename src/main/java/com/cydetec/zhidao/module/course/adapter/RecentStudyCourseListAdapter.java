/*
 * Lists recently studied courses using the shared ViewHolder helper. initViews loads the cover (or
 * a placeholder) and fills in the type label, title and most recent item. It also attaches a row
 * click that opens the matching course screen based on projectType. The type label's visibility
 * comes from the mType flags given to the constructor.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.study.RecentStudyInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import app.syvinex.BitFlags;

public class RecentStudyCourseListAdapter extends CommonAdapter<RecentStudyInfo> {

    /**
     * Flag bits passed to BitFlags.isFlag10 to decide whether the type label is shown. The
     * one-argument constructor leaves them at 0.
     */
    private int mType;

    public RecentStudyCourseListAdapter(Context context) {
        super(context);
    }

    public RecentStudyCourseListAdapter(Context context, int type) {
        super(context);
        mType = type;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecentStudyInfo info = getItem(position);

        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_recent_study_course_list_item);

        initViews(holder, info);

        return holder.getConvertView();
    }

    private void initViews(ViewHolder holder, final RecentStudyInfo itemInfo) {
        ImageView vcli_cover = (ImageView) holder.getView(R.id.vcli_cover);
        // An empty or null cover shows the placeholder directly and skips any image load.
        if (TextUtils.isEmpty(itemInfo.cover)) {
            vcli_cover.setImageResource(R.drawable.icon_placeholder);
        } else {
            // Turns the stored cover value into a MIDDLE-size URL through the image path rule
            // creator. It is then center-cropped, with the placeholder used both while loading and
            // on error.
            String coverUrl = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.MIDDLE, itemInfo.cover);
            ImageUtil.loadCenterCrop(context, coverUrl, R.drawable.icon_placeholder,
                    R.drawable.icon_placeholder, vcli_cover);
        }

        TextView vcli_course_type = (TextView) holder.getView(R.id.vcli_course_type);
        vcli_course_type.setVisibility(BitFlags.isFlag10(mType) ? View.VISIBLE : View.GONE);
        String typeName = itemInfo.projectTypeName;
        SensitiveDataMonitor.monitor(typeName);
        vcli_course_type.setText(typeName);

        TextView vcli_title = (TextView) holder.getView(R.id.vcli_title);
        String title = itemInfo.title;
        SensitiveDataMonitor.monitor(title);
        vcli_title.setText(title);

        TextView vcli_play_status = (TextView) holder.getView(R.id.vcli_play_status);
        // Project type 2 hides the recent-item text. Every other type shows it, set explicitly so
        // a recycled row that was hidden becomes visible again.
        if (itemInfo.projectType == 2) {
            vcli_play_status.setVisibility(View.GONE);
        } else {
            vcli_play_status.setVisibility(View.VISIBLE);
            String recentItem = itemInfo.recentItem;
            SensitiveDataMonitor.monitor(recentItem);
            vcli_play_status.setText(recentItem);
        }

        // The listener is replaced on every bind, so it always uses this row's itemInfo.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String courseId = itemInfo.projectId;
                // Type 5 opens the audio course study route, type 1 opens CourseDetailV2 and type
                // 2 opens LiveCourseDetailV2, each given courseId. Any other type opens nothing.
                if (itemInfo.projectType == 5) {
                    Router.create("lianjiaatom://zhidao/audioCourse/study")
                            .with("courseId", courseId)
                            .navigate(context);
                } else if (itemInfo.projectType == 1) {
                    Intent it = new Intent(context, CourseDetailV2.class);
                    it.putExtra("courseId", courseId);
                    context.startActivity(it);
                } else if (itemInfo.projectType == 2) {
                    Intent it = new Intent(context, LiveCourseDetailV2.class);
                    it.putExtra("courseId", courseId);
                    context.startActivity(it);
                }
                // Runs after the navigation branch for every type, including types that open no
                // screen.
                setReaded(itemInfo.projectId);
            }
        });
    }
}
