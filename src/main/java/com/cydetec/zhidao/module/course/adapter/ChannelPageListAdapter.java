/*
 * Binds one row of a mixed course list, where standard, live and audio courses are told apart by
 * courseType, from a ChannelPageItemInfo. getView reuses or inflates a single layout and hands it
 * to initViews, which sets the cover, badges, title, learner count and price, resetting each
 * recycled view before filling it. The click handler opens a screen chosen by course type and then
 * posts an analytics event.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ChannelPageListAdapter extends CommonAdapter<ChannelPageItemInfo> {


    public ChannelPageListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ChannelPageItemInfo info = getItem(position);

        final ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_channel_page_list_item);

        initViews(holder, info);

        return holder.getConvertView();
    }

    private void initViews(final ViewHolder holder, final ChannelPageItemInfo info) {


        // Created on each bind; it prints at most two decimals and drops trailing zeros, e.g.
        // 12.30 prints as "12.3".
        final DecimalFormat decimalFormat = new DecimalFormat("#.##");

        ImageView cover = holder.getView(R.id.cpli_cover);
        String imgUrl = TextUtils.isEmpty(info.getImageUrl()) ? "" : info.getImageUrl();
        imgUrl = ZDImagePathRuleCreator.getInstance().classOnline(
                ImagePathType.MIDDLE, imgUrl);
        ImageUtil.loadCenterCrop(context, imgUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, cover);

        // 上新
        ImageView ivRecommend = holder.getView(R.id.cpli_shangxin);
        ivRecommend.setVisibility(info.getLatest() == 1 ? View.VISIBLE : View.GONE);
        // 标识
        TextView type = holder.getView(R.id.cpli_type);
        TextView hint = holder.getView(R.id.cpli_hint);
        // Both badges are hidden first so a recycled row keeps none from an earlier course;
        // courseType 5 shows the type label, and courseType 2 shows the live hint only while state
        // is 1.
        type.setVisibility(View.GONE);
        hint.setVisibility(View.GONE);
        if (info.getCourseType() == 5) { // 音频
            type.setVisibility(View.VISIBLE);
        } else if (info.getCourseType() == 2 && info.getState() == 1) { // 直播
            hint.setText("正在直播");
            hint.setVisibility(View.VISIBLE);
        }


        MixedTextView title = holder.getView(R.id.cpli_title);
        Map<String, Integer> keywordAndIndex = new HashMap<>();
        if (info.getChosen() == 1) {
            keywordAndIndex.put("JingPin", R.mipmap.icon_jingpin);
        }
        // A null or empty title is passed as "", and the icon entry is added only for a chosen
        // value of 1.
        title.setText(keywordAndIndex, TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());

        TextView nop = holder.getView(R.id.cpli_nop);
        // 时间状态(0:预约,1:正在上课)
        if (info.getCourseType() == 2) {

            // For live courses the text follows state, e.g. learnCount 30 gives "30人预约" at state 0
            // and "30人正在学" at state 1; states 2 and 3 use the buy-or-learn count, and any other
            // state clears the text.
            if (info.getState() == 0) {
                nop.setText(info.getLearnCount() + "人预约");
            } else if (info.getState() == 1) {
                nop.setText(info.getLearnCount() + "人正在学");
            } else if (info.getState() == 2 || info.getState() == 3) {
                nop.setText((info.getPrice() > 0 ? info.getBuyCount() : info.getLearnCount()) + "人加入学习");
            } else {
                nop.setText("");
            }

        } else {
            // Courses with a price above zero show the buy count, the rest show the learn count.
            nop.setText((info.getPrice() > 0 ? info.getBuyCount() : info.getLearnCount()) + "人加入学习");
        }

        // 价格相关
        View priceLayout = holder.getView(R.id.cpli_price_info);
        View priceHintLayout = holder.getView(R.id.cpli_vip_hint);
        TextView priceHint = holder.getView(R.id.cpli_vip_hint_label);
        TextView price = holder.getView(R.id.cpli_price);
        TextView originalPrice = holder.getView(R.id.cpli_original_price);

        // Defaults are restored on every bind: price block visible, hint hidden, original price
        // empty; the branches below hide the block when they have nothing to show.
        priceLayout.setVisibility(View.VISIBLE);
        priceHintLayout.setVisibility(View.GONE);
        originalPrice.setText("");
        if (info.isBuyOrNot()) {
            price.setText("已购买");
        } else {

            double originalPriceVal = info.getPrice();
            double actualPrice = info.getSalePrice();

            if (info.getPriceType() == 1) {
                if (originalPriceVal > 0.0) {
                    price.setText(decimalFormat.format(originalPriceVal) + "职贝");
                } else {
                    // With priceType 1, a zero or negative price hides the whole price block.
                    priceLayout.setVisibility(View.GONE);
                }
            } else if (info.getPriceType() == 2) {

                if (actualPrice >= 0.0) {
                    priceHintLayout.setVisibility(View.VISIBLE);
                    priceHint.setText("内部价");
                    if (actualPrice == 0.0) {
                        price.setText("免费");
                    } else {
                        price.setText(decimalFormat.format(actualPrice) + "职贝");
                    }
                    // The original price is shown struck through beside the sale price, e.g. price
                    // 20 and sale price 15 gives "15职贝" next to a struck "20". setFlags replaces
                    // all paint flags and the flag is never cleared, so rows without an original
                    // price depend on the empty text set above.
                    originalPrice.setText(decimalFormat.format(originalPriceVal));
                    originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    priceLayout.setVisibility(View.GONE);
                }

            } else if (info.getPriceType() == 3) {

                // Unlike priceType 2, the limited-time hint is turned on before the sale price is
                // checked.
                priceHintLayout.setVisibility(View.VISIBLE);
                priceHint.setText("限时价");
                if (actualPrice >= 0.0) {
                    if (actualPrice == 0.0) {
                        price.setText("免费");
                    } else {
                        price.setText(decimalFormat.format(actualPrice) + "职贝");
                    }
                    originalPrice.setText(decimalFormat.format(originalPriceVal));
                    originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    priceLayout.setVisibility(View.GONE);
                }
            } else {
                // Any other priceType value hides the price block.
                priceLayout.setVisibility(View.GONE);
            }
        }

        holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // courseType 1 and 2 start activities directly with the course id, 5 uses routes
                // chosen by purchase state, and other types open nothing.
                if (info.getCourseType() == 1) {
                    Intent intent = new Intent(context, CourseDetailV2.class);
                    intent.putExtra("courseId", info.getId());
                    context.startActivity(intent);
                } else if (info.getCourseType() == 2) {
                    Intent intent = new Intent(context, LiveCourseDetailV2.class);
                    intent.putExtra("courseId", info.getId());
                    context.startActivity(intent);
                } else if (info.getCourseType() == 5) {

                    if (info.isBuyOrNot()) {
                        Router.create("lianjialink://zhidao/audioCourse/study")
                                .with("courseId", info.getId())
                                .with("check_course_buy_state", false)
                                .navigate(context);
                    } else {
                        Router.create("lianjialink://zhidao/audioCourse/detail")
                                .with("courseId", info.getId())
                                .navigate(context);
                    }
                }

                Map<String, Object> params = new HashMap<>();
                params.put("zd_name", info.getTitle());
                params.put("zd_id", info.getId());
                params.put("zd_type", info.getCourseType());
                // Posted on every click, including types that navigate nowhere, with the name, id
                // and course type.
                DigStatisticsManager.post("20201", "AppClick", params);
            }
        });

    }
}
