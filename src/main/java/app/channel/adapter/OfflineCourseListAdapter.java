/*
 * Binds each offline course row: card-sized cover, expired mask, "new" badge, title colour, and
 * either the course start time or an expired label. getView obtains a ViewHolder for the row
 * layout and passes it to bindItem, which draws the row and installs the click. isExpired drives
 * the mask, the date line and the click branch. A click on a live course opens
 * OfflineCourseDetailActivity with the course id and passes that id to addExtra, the same id
 * containsExtra checks when colouring the title. The same click may also send an analytics event.
 */
package app.channel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dig.tracking.AnalyticsTracker;
import app.syvinex.BitFlags;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.user.OfflineCourseListItemInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.module.course.activity.OfflineCourseDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OfflineCourseListAdapter extends BaseListAdapter<OfflineCourseListItemInfo> {
    /**
     * The Chinese prefix contains no pattern letters, so it is copied verbatim; HH gives a 24-hour
     * clock, and the time is rendered in the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("课程时间:yyyy.MM.dd HH:mm");
    /**
     * Passed to BitFlags.isFlag40 on click to decide whether the analytics event is sent.
     */
    private int moduleId;

    public OfflineCourseListAdapter(Context context, int moduleId) {
        super(context);
        this.moduleId = moduleId;
    }

    private void bindItem(ViewHolder holder, final OfflineCourseListItemInfo item) {
        ImageView cover = holder.findView(R.id.ocli_cover);
        // A null or empty cover URL becomes an empty string before toCardUrl builds the card-sized
        // URL.
        String coverUrl = TextUtils.isEmpty(item.getCourseCoverUrl()) ? "" : item.getCourseCoverUrl();
        ImageLoader2.load(context, ImageUrlManager.getInstance().toCardUrl(ImagePathType.MIDDLE, coverUrl)
                , R.drawable.icon_placeholder, R.drawable.icon_placeholder, cover);

        holder.findView(R.id.ocli_mask).setVisibility(isExpired(item) ? View.VISIBLE : View.GONE);
        ImageView promptView = holder.findView(R.id.ocli_shangxin);
        promptView.setVisibility(item.getLatest() == 1 ? View.VISIBLE : View.GONE);

        TextView titleTV = holder.findView(R.id.ocli_title);
        titleTV.setText(item.getCourseTitle());
        titleTV.setTextColor(containsExtra(item.getCourseId()) ?
                context.getResources().getColor(R.color.grey_dddddd) : context.getResources().getColor(R.color.black_222222));
        TextView dateTV = holder.findView(R.id.ocli_datetime);
        if(isExpired(item)){
            dateTV.setText("已失效");
        }else{
            // getCourseBegin is passed to new Date, which reads it as milliseconds since the
            // epoch.
            dateTV.setText(dateFormat.format(new Date(item.getCourseBegin())));
        }
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!isExpired(item)){
                    Intent openCourseDetailIntent = new Intent(context, OfflineCourseDetailActivity.class);
                    openCourseDetailIntent.putExtra("courseId", item.getCourseId());
                    context.startActivity(openCourseDetailIntent);

                    addExtra(item.getCourseId());

                    // Here the event is sent only for courses that are not expired, unlike the
                    // audio course list.
                    if (BitFlags.isFlag40(moduleId)) {
                        Map<String, Object> map = new HashMap();
                        map.put("zd_category1", "线下课");
                        AnalyticsTracker.getInstance().trackEvent("20261", "AppModuleClick", map);
                    }

                }else{
                    ToastUtil.showToast("课程已下架");
                }

            }
        });
    }

    private boolean isExpired(OfflineCourseListItemInfo item) {
        // A progress of 1 is the only value treated as expired, unlike the value 3 used by the
        // audio course list.
        return item.getProgress() == 1;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OfflineCourseListItemInfo item = getItem(position);
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_offline_course_list_item);
        bindItem(holder, item);
        return holder.getRootView();
    }

}
