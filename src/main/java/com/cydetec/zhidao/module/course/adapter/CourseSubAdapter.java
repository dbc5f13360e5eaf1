/*
 * Shows a list of single courses. Each row has a title, a cover, a video count, a price area and,
 * for live courses, a status hint. Type 0 opens the on-demand detail screen and type 1 opens the
 * live detail screen, both with courseId. Rows from position 3 onward play an entrance animation
 * the first time their position is drawn, and showRecord remembers which positions have animated.
 * Every view branch sets visibility both ways, because rows are recycled. The context-taking
 * constructor is the one that supplies the context that inflation, images and resources need.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.CourseSingleInfo;
import com.cydetec.zhidao.bean.discovery.LiveStatusEnum;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import com.cydetec.zhidao.module.discovery.view.CenterAlignImageSpan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class CourseSubAdapter extends BaseAdapter {

    /**
     * setMlist swaps the reference, but addExtra and setData change the held list in place. Any
     * list passed in through setMlist is therefore changed by those later calls.
     */
    private List<CourseSingleInfo> mlist = new ArrayList<>();
    private Context context;

    /**
     * Positions 0, 1 and 2 never animate, so the first screen appears without the effect.
     */
    public static final int FIRSTSHOWNUM = 3;

    /**
     * Nothing here clears this set, so after setData or addExtra a position that animated before
     * will not animate again.
     */
    private HashSet<Integer> showRecord = new HashSet<>();


    public CourseSubAdapter(Context context) {
        this.context = context;
    }

    public CourseSubAdapter(List<CourseSingleInfo> mlist) {
        this.mlist = mlist;
    }

    public void setMlist(List<CourseSingleInfo> mlist) {
        this.mlist = mlist;
    }


    public void addExtra(List<CourseSingleInfo> mlist) {
        this.mlist.addAll(mlist);
    }

    /**
     * Clears and refills the existing list object rather than replacing it, so other holders of
     * that list see the new contents.
     */
    public void setData(List<CourseSingleInfo> mlist) {
        if (this.mlist != null) {
            this.mlist.clear();
            this.mlist.addAll(mlist);
        }

    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public CourseSingleInfo getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        final CourseSingleInfo course = getItem(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_course_sub_item, parent, false);
            viewHolder.itemView = view;
            viewHolder.tvCourseName = (TextView) view.findViewById(R.id.tv_course_title);
            viewHolder.tvCourseNum = (TextView) view.findViewById(R.id.tv_course_num);
            viewHolder.tvLiveHint = (TextView) view.findViewById(R.id.tv_live_text_hint);
            viewHolder.imgPre = (ImageView) view.findViewById(R.id.img_pre);
            viewHolder.tvCoursePrice = (TextView) view.findViewById(R.id.tv_price);
            viewHolder.tvVipHint = (TextView) view.findViewById(R.id.tv_vip_hint);
            viewHolder.tvOldPrice = (TextView) view.findViewById(R.id.tv_old_price);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Checking the set before animating limits the effect to one run per position. Scrolling
        // back to a row does not replay it.
        if (position >= FIRSTSHOWNUM && !showRecord.contains(position)) {
            showRecord.add(position);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha0_1scale1_1_0_1);
            view.startAnimation(animation);
        }


        // A fresh listener is set on each bind so that it captures the row's current course. Types
        // other than 0 and 1 do nothing on tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (course.getType() == 0) {
                    //点播课程入口
                    Intent intent = new Intent(context, CourseDetailV2.class);
                    intent.putExtra("courseId", course.getId());
                    context.startActivity(intent);
                } else if (course.getType() == 1) {
                    //直播课程入口
                    Intent intent = new Intent(context, LiveCourseDetailV2.class);
                    intent.putExtra("courseId", course.getId());
                    context.startActivity(intent);
                }
            }
        });
        viewHolder.tvCourseName.setText(initTitle(course));


        /*
         * 加载图片。注意：listview中推荐使用tag判断是否需要重新加载，提升性能。
         */
        String tag = (String) viewHolder.imgPre.getTag();
        if (tag == null || !tag.equals(course.getImageUrl())) {
            String imageUrl = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.MIDDLE, course.getImageUrl());
            ImageUtil.loadWithRoundCorner(context,
                    imageUrl,
                    R.drawable.icon_placeholder,
                    R.drawable.icon_placeholder,
                    viewHolder.imgPre, 2);
            viewHolder.imgPre.setTag(course.getImageUrl());
        }

        // Produces text such as "共12个视频" from the video count.
        viewHolder.tvCourseNum.setText("共" + course.getVideoNo() + "个视频");
        initPriceViewInfo(course, viewHolder);


        //直播状态提示

        if (course.getType() == 1) {


            // Live states map as follows: before hides the hint, ing shows the in-live text on
            // blue, rePlay shows the replay text on dark, and any other value hides it.
            if (course.getState() == LiveStatusEnum.before.getStatus()) {
                viewHolder.tvLiveHint.setVisibility(View.GONE);
            } else if (course.getState() == LiveStatusEnum.ing.getStatus()) {
                viewHolder.tvLiveHint.setVisibility(View.VISIBLE);
                viewHolder.tvLiveHint.setText(context.getResources().getString(R.string.live_course_hint_in_live));
                viewHolder.tvLiveHint.setBackgroundColor(context.getResources().getColor(R.color.blue_0f88ee_75));
            } else if (course.getState() == LiveStatusEnum.rePlay.getStatus()) {
                viewHolder.tvLiveHint.setVisibility(View.VISIBLE);
                viewHolder.tvLiveHint.setText(context.getResources().getString(R.string.live_course_hint_replay_live));
                viewHolder.tvLiveHint.setBackgroundColor(context.getResources().getColor(R.color.black_60));
            } else {
                viewHolder.tvLiveHint.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvLiveHint.setVisibility(View.GONE);
        }


        return view;
    }


    //课程标题
    private SpannableString initTitle(CourseSingleInfo course) {
        // For live courses the text is "直播 " plus the title. The span over indices 0 to 2 replaces
        // the two characters "直播" with the centred live icon, and the space keeps a gap before the
        // title.
        if (course.getType() == 1) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_discovery_class_live);
            // An image span draws with the drawable's bounds, so the bounds are set to its minimum
            // size before it is wrapped.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenterAlignImageSpan center = new CenterAlignImageSpan(drawable);

            String text = "直播" + " " + course.getTitle();
            SpannableString spanned = new SpannableString(text);
            spanned.setSpan(center, 0, 2, 1);
            return spanned;
        } else {
            return new SpannableString(course.getTitle());
        }
    }

    /**
     * 修改单位的大小
     *
     * @param value
     * @param unit
     * @param size
     * @return
     */
    private SpannableString withUnit(String value, String unit, float size) {
        // Only the unit part gets a smaller absolute size, converted from dp to px. For example,
        // value "199" and unit " 职贝" span indices 3 to 6.
        final int valueLength = value.length();
        SpannableString spanned = new SpannableString(value + unit);
        spanned.setSpan(new AbsoluteSizeSpan(DeviceUtil.dip2px(context, size)), valueLength, (valueLength + unit.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }

    /**
     * 设置价格的展示
     *
     * @param course
     * @param viewHolder
     */
    private void initPriceViewInfo(CourseSingleInfo course, ViewHolder viewHolder) {

        // A price of 0 or less hides all three price views. Bought courses show only "已购买". A
        // vipPrice of -1 means no VIP offer, so only the price with its unit is shown. Otherwise
        // the struck-through original price and the VIP hint appear, with "免费" when vipPrice is 0.
        if (course.getPrice() > 0) {
            if (course.isBuyOrNot()) {
                viewHolder.tvCoursePrice.setVisibility(View.VISIBLE);
                viewHolder.tvOldPrice.setVisibility(View.GONE);
                viewHolder.tvVipHint.setVisibility(View.GONE);
                viewHolder.tvCoursePrice.setText("已购买");
            } else {


                if (course.getVipPrice() == -1) {//没有vip优惠情况
                    viewHolder.tvCoursePrice.setVisibility(View.VISIBLE);
                    viewHolder.tvOldPrice.setVisibility(View.GONE);
                    viewHolder.tvVipHint.setVisibility(View.GONE);
                    viewHolder.tvCoursePrice.setText(withUnit(String.valueOf(course.getPrice()), " 职贝", 10));

                } else {//有vip价格情况
                    viewHolder.tvCoursePrice.setVisibility(View.VISIBLE);
                    viewHolder.tvOldPrice.setVisibility(View.VISIBLE);
                    viewHolder.tvVipHint.setVisibility(View.VISIBLE);
                    // setFlags replaces the paint's existing flags, so anti-aliasing is passed in
                    // again alongside strike-through.
                    viewHolder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    viewHolder.tvOldPrice.setText(course.getPrice() + "");
                    if (course.getVipPrice() == 0) {
                        viewHolder.tvCoursePrice.setText("免费");
                    } else {
                        viewHolder.tvCoursePrice.setText(withUnit(String.valueOf(course.getVipPrice()), " 职贝", 10));
                    }


                }


            }
        } else {
            viewHolder.tvCoursePrice.setVisibility(View.GONE);
            viewHolder.tvOldPrice.setVisibility(View.GONE);
            viewHolder.tvVipHint.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's views and is kept in the row tag, so recycled rows reuse their lookups.
     */
    private class ViewHolder {
        View itemView;
        TextView tvCourseName;
        TextView tvLiveHint;
        TextView tvCourseNum;
        TextView tvOldPrice;
        TextView tvVipHint;
        TextView tvCoursePrice;
        ImageView imgPre;
    }

}
