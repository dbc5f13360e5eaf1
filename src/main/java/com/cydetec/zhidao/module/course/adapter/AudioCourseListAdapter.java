/*
 * Binds audio-course entries to list rows that show a cover image, an invalid-course mask, a new
 * badge, a title coloured by read state and a summary line. Each getView call gets or reuses a
 * holder for the row layout, and initViews fills it from the item at that position. Tapping a row
 * either shows a toast for an invalid course, or marks the course read and routes to the study
 * page with its course id. When the type given at construction passes BitFlags.isFlag40, every tap
 * also posts a statistics event.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.user.AudioCourseListItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import app.syvinex.BitFlags;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class AudioCourseListAdapter extends CommonAdapter<AudioCourseListItemInfo>{

    private SimpleDateFormat dateFormat = new SimpleDateFormat("m分钟");
    /**
     * With the one-argument constructor this stays 0, and it is only read by the isFlag40 check in
     * the click handler.
     */
    private int mType;

    public AudioCourseListAdapter(Context mContext) {
        super(mContext);
    }

    public AudioCourseListAdapter(Context mContext, int type) {
        super(mContext);
        this.mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AudioCourseListItemInfo itemInfo = getItem(position);
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_audio_course_list_item);
        initViews(holder, itemInfo);
        return holder.getConvertView();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private void initViews(ViewHolder holder, final AudioCourseListItemInfo itemInfo) {
        ImageView cover = holder.getView(R.id.acli_cover);
        // A null or empty cover URL is normalized before the path rule is applied, and the same
        // placeholder drawable serves as both the loading image and the error image.
        String coverUrl = TextUtils.isEmpty(itemInfo.getCoverUrl()) ? "" : itemInfo.getCoverUrl();
        coverUrl = ZDImagePathRuleCreator.getInstance().classLive(ImagePathType.MIDDLE, coverUrl);
        ImageUtil.loadCenterCrop(context, coverUrl, R.drawable.icon_placeholder,
                R.drawable.icon_placeholder, cover);
        View maskView = holder.getView(R.id.acli_mask);
        maskView.setVisibility(isCourseInvalid(itemInfo) ? View.VISIBLE : View.GONE);
        ImageView shangXin = holder.getView(R.id.acli_shangxin);
        // The new badge shows only when getLatest() is exactly 1.
        shangXin.setVisibility(itemInfo.getLatest() == 1 ? View.VISIBLE : View.GONE);
        TextView title = holder.getView(R.id.acli_title);
        title.setText(itemInfo.getCourseTitle());
        // Courses already marked read by setReaded in the click handler get the light grey title
        // on later binds.
        title.setTextColor(isReaded(itemInfo.getCourseId()) ? context.getResources().getColor(R.color.grey_dddddd) : context.getResources().getColor(R.color.black_222222));
        TextView info = holder.getView(R.id.acli_info);
        StringBuilder stringBuilder = new StringBuilder();
        // An invalid course shows only "已失效", without counts or minutes.
        if (isCourseInvalid(itemInfo)) {
            stringBuilder.append("已失效");
        } else {
            // For example, 10 lessons with 10 updated gives "共10讲 | 30分钟", while 10 with 6 updated
            // gives "共10讲 | 已更新6讲 | 30分钟".
            if (itemInfo.getArticleCount() == itemInfo.getUpdatedArticleCount()) {
                stringBuilder.append("共" + itemInfo.getArticleCount() + "讲");
            } else {
                stringBuilder.append("共" + itemInfo.getArticleCount() + "讲");
                stringBuilder.append(" | ");
                stringBuilder.append("已更新" + itemInfo.getUpdatedArticleCount() + "讲");
            }
            stringBuilder.append(" | ");
            stringBuilder.append(itemInfo.getMinutes() + "分钟");
        }
        info.setText(stringBuilder.toString());
        // The listener is set again on every bind, so a recycled row always acts on the item it
        // currently shows.
        holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isCourseInvalid(itemInfo)) {
                    ToastUtils.toast("课程已下架");
                } else {
                    setReaded(itemInfo.getCourseId());
                    Router.create("lianjialink://zhidao/audioCourse/study").with("courseId", Integer.valueOf(itemInfo.getCourseId())).navigate(context);
                }
                // The statistics event is posted for taps on both valid and invalid courses.
                if (BitFlags.isFlag40(mType)) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("zd_category1", "音频课");
                    DigStatisticsManager.post("20261", "AppModuleClick", params);
                }
            }
        });
    }

    /**
     * A progress value of 3 marks a course as invalid; this drives the mask, the summary text and
     * the tap behaviour.
     */
    private boolean isCourseInvalid(AudioCourseListItemInfo itemInfo) {
        return itemInfo.getProgress() == 3;
    }
}
