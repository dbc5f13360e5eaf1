/*
 * Builds rows for live courses on top of CommonAdapter. For each item, initViews fills in the
 * cover, the invalid mask, the new-course tag and the title (greyed once read), then a status line
 * from the live status and time fields, and a price block shown only when mType passes
 * BitFlags.isFlag20. A tap opens the course detail screen for valid courses and marks the course
 * read. When isFlag40 passes, the tap also posts a click statistic. A long press asks to
 * unfavourite the course, but only for isFlag20 lists. mType is set once in the constructor and
 * read at bind time and inside the listeners.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.user.LiveCourseListItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.module.course.activity.CourseListActivity;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import app.syvinex.BitFlags;
import app.syvinex.CourseFavouriteManager;
import com.cydetec.zhidao.net.HttpCode;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 直播课列表适配器
 */

public class LiveCourseListAdapter extends CommonAdapter<LiveCourseListItemInfo> {

    // 列表类型
    private int mType;

    /**
     * Leaves mType at 0.
     */
    public LiveCourseListAdapter(Context context) {
        super(context);
    }

    public LiveCourseListAdapter(Context context, int type) {
        super(context);
        mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LiveCourseListItemInfo itemInfo = getItem(position);
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.layout_live_course_list_item);
        initViews(viewHolder, itemInfo);
        return viewHolder.getConvertView();
    }


    @Override
    public int getCount() {
        return super.getCount();
    }

    private void initViews(ViewHolder holder, final LiveCourseListItemInfo itemInfo) {
        // Prints up to two decimals and drops trailing zeros, so 12.5 gives "12.5" and 10.0 gives
        // "10".
        DecimalFormat df = new DecimalFormat("#.##");

        final ImageView ivCover = holder.getView(R.id.lcli_cover);
        // A null or empty cover URL is turned into "" before the path rule is applied.
        String cover = TextUtils.isEmpty(itemInfo.getCoverUrl()) ? "" : itemInfo.getCoverUrl();
        String split2 = ZDImagePathRuleCreator.getInstance().classLive(ImagePathType.MIDDLE, cover);
        ImageUtil.loadCenterCrop(context, split2, R.drawable.icon_placeholder, R.drawable.icon_placeholder, ivCover);

        // 无效标记-灰色遮罩
        holder.getView(R.id.lcli_mask).setVisibility(isCourseInvalid(itemInfo) ? View.VISIBLE : View.GONE);

        // 课程上新标记
        holder.getView(R.id.lcli_shangxin).setVisibility(itemInfo.getLatest() == 1 ? View.VISIBLE : View.GONE);

        // 课程标题
        TextView tvTitle = holder.getView(R.id.lcli_title);
        tvTitle.setText(itemInfo.getTitle());
        tvTitle.setTextColor((isReaded(itemInfo.getId()) ? context.getResources().getColor(R.color.grey_dddddd) : context.getResources().getColor(R.color.black_222222)));

        // 直播状态
        // 直播状态：0:未开始直播，1:直播中，2:直播结束，3:回放视频已上传.
        TextView tvLiveStatus = holder.getView(R.id.lcli_live_status);
        // An invalid course shows only "已失效", whatever its live status.
        if (isCourseInvalid(itemInfo)) {
            tvLiveStatus.setText("已失效");
        } else {
            int liveStatus = itemInfo.getLiveStatus();
            boolean isReviewed = itemInfo.getReview() == 1; // 有回放？
            if (liveStatus == 0) {
                // The start time has passed but the status is still 0, so a waiting message is
                // shown instead of a countdown.
                if (itemInfo.getLiveBegin() < TimeUtils.getSystemTime(context)) {
                    tvLiveStatus.setText("直播即将开始，请稍后...");
                } else {
                    // Clamped at 0. Example: 90061000 ms is 1 day, 1 hour, 1 minute and 1 second,
                    // which gives "01天01小时01分". Anything under one minute shows "01" minutes
                    // instead of "00", so the countdown never reads zero minutes.
                    long delta = Math.max(0, itemInfo.getLiveBegin() - TimeUtils.getSystemTime(context));
                    String timerStr = "直播倒计时 "
                            + timeFormat(delta, "dd") + "天"
                            + timeFormat(delta, "hh") + "小时"
                            + ((delta / 1000) < (1 * 60) ? "01" : timeFormat(delta, "mm")) + "分";
                    tvLiveStatus.setText(timerStr);
                }
            } else if (liveStatus == 1) {
                // Whole minutes since the actual start, rounded down and clamped at 0; for
                // example, 150000 ms shows 2 minutes.
                long offsetMills = Math.max(0, TimeUtils.getSystemTime(context) - itemInfo.getActualBegin());

                // 显示分钟
                tvLiveStatus.setText("直播已开始" + String.valueOf(offsetMills / 1000 / 60) + "分钟");
            } else if (liveStatus == 2) {
                if (isReviewed) {
                    tvLiveStatus.setText("直播已结束，回放视频准备中");
                } else {
                    tvLiveStatus.setText("直播已结束，无回放视频");
                }
            } else if (liveStatus == 3) {
                tvLiveStatus.setText("直播已结束，回放视频已上传");
            }
        }

        // 价格展示--在收藏夹列表页面
        View rootPrice = holder.getView(R.id.lcli_price_container);
        // Hidden for invalid courses or when the isFlag20 check fails; the visibility set here
        // decides whether the block below runs at all.
        rootPrice.setVisibility(isCourseInvalid(itemInfo) || !BitFlags.isFlag20(mType) ? View.GONE : View.VISIBLE);
        if (rootPrice.getVisibility() == View.VISIBLE) {
            TextView tvPrice = holder.getView(R.id.lcli_price);
            TextView tvPriceLabel = holder.getView(R.id.lcli_vip_price_label);
            TextView tvPriceStrike = holder.getView(R.id.lcli_price_strike);

            // Each visibility is reset first because recycled rows may still carry the label or
            // strike-through from another price type.
            tvPrice.setVisibility(View.VISIBLE);
            tvPriceLabel.setVisibility(View.GONE);
            tvPriceStrike.setVisibility(View.GONE);
            if (itemInfo.isBuyOrNot()) { // 已购买
                tvPrice.setText("已购买");
            } else {
                double price = itemInfo.getPrice();
                double sellPrice = itemInfo.getSalePrice();
                // Type 1 shows the price only when it is above 0. Types 2 and 3 show a label, the
                // sale price ("免费" when it is 0) and the original price struck through. A negative
                // sale price, or any other type, hides the price.
                if (itemInfo.getPriceType() == 1) { // 普通价
                    if (price > 0) {
                        tvPrice.setText(withUnit(df.format(price), " 职贝", 10));
                    } else {
                        tvPrice.setVisibility(View.GONE);
                    }
                } else if (itemInfo.getPriceType() == 2) { // 内部价
                    if (sellPrice >= 0) {
                        tvPriceLabel.setVisibility(View.VISIBLE);
                        tvPriceLabel.setText("内部价");
                        if (sellPrice == 0) {
                            tvPrice.setText("免费");
                        } else {
                            tvPrice.setText(withUnit(df.format(sellPrice), " 职贝", 10));
                        }

                        tvPriceStrike.setVisibility(View.VISIBLE);
                        tvPriceStrike.setText(df.format(price));
                        // setFlags replaces all paint flags with strike-through alone, rather than
                        // adding it to the existing ones.
                        tvPriceStrike.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        tvPrice.setVisibility(View.GONE);
                    }
                } else if (itemInfo.getPriceType() == 3) { // 限时价
                    if (sellPrice >= 0) {
                        tvPriceLabel.setVisibility(View.VISIBLE);
                        tvPriceLabel.setText("限时价");
                        if (sellPrice == 0) {
                            tvPrice.setText("免费");
                        } else {
                            tvPrice.setText(withUnit(df.format(sellPrice), " 职贝", 10));
                        }

                        tvPriceStrike.setVisibility(View.VISIBLE);
                        tvPriceStrike.setText(df.format(price));
                        tvPriceStrike.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        tvPrice.setVisibility(View.GONE);
                    }
                } else {
                    tvPrice.setVisibility(View.GONE);
                }
            }
        }

        // A new listener is set on every bind so that it captures this row's current item.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCourseInvalid(itemInfo)) {
                    Intent intent = new Intent(context, LiveCourseDetailV2.class);
                    intent.putExtra("courseId", itemInfo.getId());
                    context.startActivity(intent);
                    // Marks the course read, which greys its title the next time it is bound.
                    setReaded(itemInfo.getId());
                    if (BitFlags.isFlag40(mType)) {
                        Map<String, Object> map = new HashMap();
                        map.put("zd_category1", "直播课");
                        DigStatisticsManager.post("20261", "AppModuleClick", map);
                    }
                } else {
                    ToastUtils.toast("课程已下架");
                }
            }
        });

        // 长按删除-我的收藏列表页面
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (BitFlags.isFlag20(mType)) {
                    int id = itemInfo.getId();
                    // On success this refreshes the course list through CourseListActivity and
                    // shows a toast; errors produce no feedback.
                    CourseFavouriteManager.getInstance().confirmUnfavourite(context, id, 2, new CourseFavouriteManager.FavouriteCallback() {
                        @Override
                        public void onSuccess() {
                            CourseListActivity.postUpdateEvent();
                            ToastUtils.toast("已删除");
                        }

                        @Override
                        public void onError(HttpCode error) {

                        }
                    });
                    // Returning true consumes the long press so no click follows; other lists
                    // return false and the press is not handled here.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Keeps the number at normal size and sets the unit to sizeDP converted to pixels. Example:
     * "12.5" plus " 职贝" puts the span over characters 4 to 7.
     */
    private SpannableString withUnit(String content, String unit, float sizeDP) {
        int start = content.length();
        SpannableString ss = new SpannableString(content + unit);
        ss.setSpan(new AbsoluteSizeSpan(DeviceUtil.dip2px(context, sizeDP)), start, start + unit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private boolean isCourseInvalid(LiveCourseListItemInfo info) {
        // A course counts as invalid only when progress is 3.
        return info.getProgress() == 3;
    }

    /**
     * @param type "dd"："hh"："mm"
     */
    private String timeFormat(long milliseconds, String type) {
        // Values are padded to two digits; days are not capped, so 100 days prints "100".
        // Milliseconds are cast to int only after being divided by 1000. Any type other than dd,
        // hh or mm returns "".
        DecimalFormat formatter = new DecimalFormat("00");
        if (type.equalsIgnoreCase("dd")) {
            return formatter.format((int) (milliseconds / 1000) / 60 / 60 / 24);
        } else if (type.equalsIgnoreCase("hh")) {
            return formatter.format((int) (milliseconds / 1000) / 60 / 60 % 24);
        } else if (type.equalsIgnoreCase("mm")) {
            return formatter.format((int) (milliseconds / 1000) / 60 % 60);
        } else {
            return "";
        }
    }

}
