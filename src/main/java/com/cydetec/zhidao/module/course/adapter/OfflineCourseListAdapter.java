/*
 * Binds offline course items to list rows. Each row shows a cover image resolved through the
 * offline-class path rule, a "new" badge when latest is 1, and a title drawn grey once its course
 * id is marked read. When progress is 1 the row is treated as invalid: it shows a mask and "已失效"
 * in place of the start time, and a tap shows a toast. A tap on a valid row opens the detail
 * screen with the course id and then marks the course read. When the type flags pass isFlag40, it
 * also posts a module-click statistics event.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.user.OfflineCourseListItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.module.course.activity.OfflineCourseDetailActivity;
import app.syvinex.BitFlags;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OfflineCourseListAdapter extends CommonAdapter<OfflineCourseListItemInfo> {
    /**
     * The Chinese prefix and colon are not pattern letters, so they are printed literally,
     * followed by year.month.day hour:minute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("课程时间:yyyy.MM.dd HH:mm");
    /**
     * Only the two-argument constructor sets this value. It is read only when deciding whether a
     * tap posts the statistics event.
     */
    private int mType;


    public OfflineCourseListAdapter(Context context, int type) {
        super(context);
        mType = type;
    }

    /**
     * With this constructor mType stays 0, so whether taps post the statistics event depends on
     * isFlag40(0).
     */
    public OfflineCourseListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OfflineCourseListItemInfo itemInfo = getItem(position);
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_offline_course_list_item);
        initViews(holder, itemInfo);
        return holder.getConvertView();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private void initViews(ViewHolder holder, final OfflineCourseListItemInfo itemInfo) {
        // 封面
        ImageView coverView = holder.getView(R.id.ocli_cover);
        // A null or empty cover URL becomes "" before the path rule is applied. The loader then
        // falls back to the placeholder drawable.
        String imgUrl = TextUtils.isEmpty(itemInfo.getCourseCoverUrl()) ? "" : itemInfo.getCourseCoverUrl();
        imgUrl = ZDImagePathRuleCreator.getInstance().classOffline(ImagePathType.MIDDLE, imgUrl);
        ImageUtil.loadCenterCrop(context, imgUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, coverView);
        // 遮罩
        holder.getView(R.id.ocli_mask).setVisibility(isCourseInvalid(itemInfo) ? View.VISIBLE : View.GONE);
        // 商新
        boolean showShangxin = (itemInfo.getLatest() == 1);
        ((ImageView) holder.getView(R.id.ocli_shangxin)).setVisibility(showShangxin ? View.VISIBLE : View.GONE);
        // 标题
        TextView titleView = holder.getView(R.id.ocli_title);
        titleView.setText(itemInfo.getCourseTitle());
        // Read state is looked up by course id. A row that is already shown turns grey only when
        // its view is bound again.
        titleView.setTextColor(isReaded(itemInfo.getCourseId()) ?
            context.getResources().getColor(R.color.grey_dddddd) : context.getResources().getColor(R.color.black_222222));
        // 日期
        TextView dateView = holder.getView(R.id.ocli_datetime);
        // The start time is read as epoch milliseconds, because it is passed to Date(long).
        // Invalid courses never show it.
        if (isCourseInvalid(itemInfo)) {
            dateView.setText("已失效");
        } else {
            dateView.setText(dateFormat.format(new Date(itemInfo.getCourseBegin())));
        }

        // 点击
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs at tap time, against the item captured when the row was bound.
                if (!isCourseInvalid(itemInfo)) { // 失效的课程不让点击
                    // 详情
                    Intent intent = new Intent(context, OfflineCourseDetailActivity.class);
                    intent.putExtra("courseId", itemInfo.getCourseId());
                    context.startActivity(intent);
                    // 已读
                    setReaded(itemInfo.getCourseId());
                    // 发送已付费线下详情打点
                    if (BitFlags.isFlag40(mType)) {
                        // Posted only after the detail screen has been started and the course
                        // marked read.
                        Map<String, Object> keys = new HashMap<>();
                        keys.put("zd_category1", "线下课");
                        DigStatisticsManager.post("20261", "AppModuleClick", keys);
                    }

                } else {
                    ToastUtils.toast("课程已下架");
                }
            }
        });
    }

    /**
     * A progress of 1 is the single test behind the mask, the "已失效" date text and the blocked tap.
     */
    private boolean isCourseInvalid(OfflineCourseListItemInfo itemInfo) {
        return itemInfo.getProgress() == 1;
    }

}
