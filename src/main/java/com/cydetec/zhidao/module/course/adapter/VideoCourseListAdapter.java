/*
 * Binds each video or audio course row: cover, optional type tag, invalid mask, new-course badge,
 * a title greyed once read, a play-progress line and a price row. It then attaches tap and
 * long-press handlers. All of this happens in initViews on every getView call and branches on the
 * item's fields and the fixed mType list code. A tap opens the audio study page by router link or
 * the CourseDetailV2 screen and marks the course read through the base adapter. A long press can
 * ask to unfavourite the course. withUnit, isCourseInvalid and isAudioCourse are the helpers those
 * branches share.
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

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.user.VideoCourseListItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.CourseListActivity;
import app.syvinex.BitFlags;
import app.syvinex.CourseFavouriteManager;
import com.cydetec.zhidao.net.HttpCode;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * List adapter for video and audio courses. mType, a BitFlags list code, controls the type tag, the
 * price row, the paid-click statistics and long-press unfavourite.
 */
public class VideoCourseListAdapter extends CommonAdapter<VideoCourseListItemInfo> {

    /**
     * Set only by the two-argument constructor and never changed, so every row of one adapter
     * takes the same flag branches; the one-argument constructor leaves it 0.
     */
    private int mType;

    public VideoCourseListAdapter(Context context) {
        super(context);
    }

    public VideoCourseListAdapter(Context context, int type) {
        super(context);
        this.mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VideoCourseListItemInfo item = getItem(position);
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.layout_video_course_list_item);
        initViews(viewHolder, item);
        return viewHolder.getConvertView();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private void initViews(ViewHolder viewHolder, final VideoCourseListItemInfo itemInfo) {
        // Prints at most two decimals and drops trailing zeros: 12.50 shows as 12.5, 30.0 as 30.
        DecimalFormat df = new DecimalFormat("#.##");
        ImageView coverView = viewHolder.getView(R.id.vcli_cover);
        // A null cover URL becomes an empty string before the path rule is applied; the
        // placeholder drawable fills both image slots of the load call.
        String imgUrl = TextUtils.isEmpty(itemInfo.getCoverUrl()) ? "" : itemInfo.getCoverUrl();
        imgUrl = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.MIDDLE, imgUrl);
        ImageUtil.loadCenterCrop(context, imgUrl, R.drawable.icon_placeholder,
            R.drawable.icon_placeholder, coverView);

        // 是否显示课程类型标签
        TextView courseTypeView = viewHolder.getView(R.id.vcli_course_type);
        courseTypeView.setVisibility(BitFlags.isFlag10(mType) ? View.VISIBLE : View.GONE);
        // The text is set even when the tag is hidden; courseType 5 counts as audio and everything
        // else as video.
        courseTypeView.setText(isAudioCourse(itemInfo) ? "音频" : "视频");

        // 是否蒙层
        viewHolder.getView(R.id.vcli_mask).setVisibility(isCourseInvalid(itemInfo) ? View.VISIBLE : View.GONE);
        // 是否显示"上新"标签
        ImageView shangxinView = viewHolder.getView(R.id.vcli_shangxin);
        shangxinView.setVisibility(itemInfo.getLatest() == 1 ? View.VISIBLE : View.GONE);
        // 标题
        TextView titleView = viewHolder.getView(R.id.vcli_title);
        titleView.setText(itemInfo.getName());
        // Read state comes from the base adapter, keyed by course id, and is written by setReaded
        // in the tap handler, so the grey only shows when the row is bound again.
        int titleColor = isReaded(itemInfo.getId()) ? context.getResources().getColor(R.color.grey_dddddd)
            : context.getResources().getColor(R.color.black_222222);
        titleView.setTextColor(titleColor);

        // 播放状态
        TextView playStatusView = viewHolder.getView(R.id.vcli_play_status);
        // Invalid courses (progress 3) show 已失效 instead of progress. Audio rows show the last
        // lesson title and hide the line when there is none. Video rows show the finish rate, so
        // 40 gives 观看至40%.
        if (isCourseInvalid(itemInfo)) {
            playStatusView.setVisibility(View.VISIBLE);
            playStatusView.setText("已失效");
        } else {
            if (isAudioCourse(itemInfo)) {
                playStatusView.setVisibility(TextUtils.isEmpty(itemInfo.getLastLearnTitle()) ? View.GONE : View.VISIBLE);
                playStatusView.setText("上次学到: " + itemInfo.getLastLearnTitle());
            } else {
                playStatusView.setVisibility(View.VISIBLE);
                playStatusView.setText("观看至" + itemInfo.getFinishRate() + "%");
            }
        }

        // 是否显示价格一栏
        View priceContainer = viewHolder.getView(R.id.vcli_price_container);
        // Hidden for invalid courses and for list codes passing BitFlags.isFlag40; the check below
        // reads this visibility back, so both conditions are decided here only.
        priceContainer.setVisibility(isCourseInvalid(itemInfo) || BitFlags.isFlag40(mType) ? View.GONE : View.VISIBLE);
        if (priceContainer.getVisibility() == View.VISIBLE) {
            TextView priceView = viewHolder.getView(R.id.vcli_price);
            TextView priceTypeView = viewHolder.getView(R.id.vcli_vip_price_label);
            TextView priceStrikeView = viewHolder.getView(R.id.vcli_price_strike);
            // Price, label and strike views are reset on each bind so a reused row keeps no label
            // or strike-through from an earlier item; the branches below only switch on what they
            // need.
            priceView.setVisibility(View.VISIBLE);
            priceTypeView.setVisibility(View.GONE);
            priceStrikeView.setVisibility(View.GONE);
            if (itemInfo.isBuyOrNot()) {
                priceView.setText("已购买");
            } else {
                double showPrice = itemInfo.getPrice();
                double showPriceVip = itemInfo.getSalePrice();
                // 普通价
                if (itemInfo.getPriceType() == 1) {
                    if (showPrice > 0) {
                        priceView.setText(withUnit(df.format(showPrice), " 职贝", 10));
                    } else {
                        priceView.setVisibility(View.GONE);
                    }
                } else if (itemInfo.getPriceType() == 2) {
                    // 内部价
                    if (showPriceVip >= 0) {
                        // Types 2 and 3 share this layout and differ only in the label. A sale
                        // price of 0 shows 免费, otherwise the sale price takes the smaller unit,
                        // and the regular price is struck through beside it; a negative sale price
                        // hides the price text.
                        priceTypeView.setVisibility(View.VISIBLE);
                        priceTypeView.setText("内部价");
                        if (showPriceVip == 0) {
                            priceView.setText("免费");
                        } else {
                            priceView.setText(withUnit(df.format(showPriceVip), " 职贝", 10));
                        }
                        priceStrikeView.setVisibility(View.VISIBLE);
                        priceStrikeView.setText(df.format(showPrice));
                        priceStrikeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        priceView.setVisibility(View.GONE);
                    }
                } else if (itemInfo.getPriceType() == 3) {
                    // 限时价
                    if (showPriceVip >= 0) {
                        priceTypeView.setVisibility(View.VISIBLE);
                        priceTypeView.setText("限时价");
                        if (showPriceVip == 0) {
                            priceView.setText("免费");
                        } else {
                            priceView.setText(withUnit(df.format(showPriceVip), " 职贝", 10));
                        }
                        priceStrikeView.setVisibility(View.VISIBLE);
                        priceStrikeView.setText(df.format(showPrice));
                        priceStrikeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        priceView.setVisibility(View.GONE);
                    }
                } else {
                    // Any other price type shows no price text.
                    priceView.setVisibility(View.GONE);
                }
            }
        }

        // Tapping an invalid course only shows a toast. Otherwise audio rows open the router study
        // link and others start CourseDetailV2, both passing the id as courseId. Then the course
        // is marked read, and for isFlag40 list codes a click statistic with category 视频课 is
        // posted.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCourseInvalid(itemInfo)) {
                    if (isAudioCourse(itemInfo)) {
                        Router.create("lianjialink://zhidao/audioCourse/study")
                            .with("courseId", itemInfo.getId()).navigate(VideoCourseListAdapter.this.context);
                    } else {
                        Intent intent = new Intent(VideoCourseListAdapter.this.context, CourseDetailV2.class);
                        intent.putExtra("courseId", itemInfo.getId());
                        context.startActivity(intent);
                    }
                    setReaded(itemInfo.getId());
                    if (BitFlags.isFlag40(mType)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("zd_category1", "视频课");
                        DigStatisticsManager.post("20261", "AppModuleClick", map);
                    }
                } else {
                    ToastUtils.toast("课程已下架");
                }
            }
        });

        // Only isFlag20 list codes handle the long press. They confirm unfavouriting by course id,
        // and on success post an update event so the list can refresh and show a toast; errors are
        // ignored. Returning true consumes the press so no tap follows, while false lets normal
        // click handling run.
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (BitFlags.isFlag20(mType)) {
                    // 收藏
                    int recordId = itemInfo.getId();
                    CourseFavouriteManager.getInstance().confirmUnfavourite(
                        VideoCourseListAdapter.this.context, recordId, 1,
                        new CourseFavouriteManager.FavouriteCallback() {
                            @Override
                            public void onSuccess() {
                                CourseListActivity.postUpdateEvent();
                                ToastUtils.toast("已删除");
                            }

                            @Override
                            public void onError(HttpCode code) {}
                        });
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Appends the unit and sizes only the unit part to size dp converted to pixels. Example:
     * source 12.5 with unit " 职贝" gives a 7-character string whose span covers indexes 4 to 7, the
     * space and both unit characters.
     */
    private SpannableString withUnit(String source, String unit, float size) {
        int index = source.length();
        SpannableString sp = new SpannableString(source + unit);
        sp.setSpan(new AbsoluteSizeSpan(DeviceUtil.dip2px(context, size)), index, index + unit.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Progress code 3 marks a course invalid: it gets the mask, the 已失效 status and no price row,
     * and a tap shows a toast instead of navigating.
     */
    private boolean isCourseInvalid(VideoCourseListItemInfo itemInfo) {
        return itemInfo.getProgress() == 3;
    }

    private boolean isAudioCourse(VideoCourseListItemInfo itemInfo) {
        return itemInfo.getCourseType() == 5;
    }

}
