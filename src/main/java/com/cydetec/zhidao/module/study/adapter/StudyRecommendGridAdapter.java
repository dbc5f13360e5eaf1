/*
 * Fills one grid cell per recommended item with a cover image, a new badge, a media-type tag, a
 * title with an optional icon, a learner count and a price line. getView binds through a recycled
 * ViewHolder and then sets a click listener. Con type 1 opens the video course detail screen, and
 * con type 5 opens an audio route chosen by whether the item was bought. Every click posts a
 * statistic carrying the item's id, title and type. One shared DecimalFormat formats all prices.
 */
package com.cydetec.zhidao.module.study.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.study.StudyRecommendInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class StudyRecommendGridAdapter extends CommonAdapter<StudyRecommendInfo> {

    /**
     * "#.##" keeps at most two fraction digits and drops trailing zeros. For example, 10.0 prints
     * "10" and 12.5 prints "12.5".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");

    public StudyRecommendGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_study_module_recommend_grid_item);
        initViews(holder, position);
        setClickListener(holder, position);
        return holder.getConvertView();
    }


    private void initViews(ViewHolder holder, int position) {
        StudyRecommendInfo info = getItem(position);
        ImageView coverView = holder.getView(R.id.srgi_cover);
        // A null or empty cover becomes "" before the path rule builds the URL. The same
        // placeholder drawable serves both loading and error.
        String coverUri = TextUtils.isEmpty(info.getConCover()) ? "" : info.getConCover();
        String coverUrl = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.MIDDLE, coverUri);
        ImageUtil.loadCenterCrop(context, coverUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, coverView);

        ((ImageView) holder.getView(R.id.srgi_shangxin)).setVisibility(info.getLatest() == 1 ? View.VISIBLE : View.GONE);

        TextView typeView = holder.getView(R.id.srgi_type);
        // Only con types 5 and 1 get a tag; any other type hides the tag and sets its text empty.
        typeView.setVisibility(info.getConType() == 5 || info.getConType() == 1 ? View.VISIBLE : View.GONE);
        typeView.setText(info.getConType() == 5 ? "音频" : info.getConType() == 1 ? "视频" : "");

        MixedTextView titleView = holder.getView(R.id.srgi_title);
        // This icon map is passed to MixedTextView with the title. It stays empty unless chosen ==
        // 1, in which case it maps the "JingPin" key to the icon resource.
        Map<String, Integer> map = new HashMap<>();
        if (info.getChosen() == 1) {
            map.put("JingPin", R.mipmap.icon_jingpin);
        }
        titleView.setText(map, info.getConTitle());

        TextView nopView = holder.getView(R.id.srgi_learn);
        // An item whose price is exactly 0 shows its learner count; any other price shows its
        // purchase count.
        nopView.setText((info.getPrice() == 0 ? info.getLearnNum() : info.getBuyCount()) + "人加入学习");

        TextView priceView = holder.getView(R.id.srgi_price);
        // The price is cleared first, so a recycled cell does not keep an old price when priceType
        // is none of 1, 2 or 3.
        priceView.setText("");
        // 判断是否购买
        if (info.isBuyOrNot()) {
            priceView.setText("已购买");
        } else {
            double originalPrice = info.getPrice();
            double price = info.getSalePrice();
            // Type 1 shows the original price only when it is positive. Types 2 and 3 render
            // identically here: they show the sale price, or the free label when it is 0.
            if (info.getPriceType() == 1) {
                // 无促销
                priceView.setText(originalPrice > 0 ? mDecimalFormat.format(originalPrice) + "职贝" : "");
            } else if (info.getPriceType() == 2) {
                // vip价
                if (price == 0) {
                    priceView.setText("免费");
                } else {
                    priceView.setText(mDecimalFormat.format(price) + "职贝");
                }
            } else if (info.getPriceType() == 3) {
                // 限时价
                if (price == 0) {
                    priceView.setText("免费");
                } else {
                    priceView.setText(mDecimalFormat.format(price) + "职贝");
                }
            }
        }
    }


    private void setClickListener(ViewHolder holder, int position) {
        final StudyRecommendInfo info = getItem(position);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getConType() == 1) {
                    Intent intent = new Intent(context, CourseDetailV2.class);
                    intent.putExtra("courseId", info.getConId());
                    context.startActivity(intent);
                } else if (info.getConType() == 5) {
                    // A bought audio course goes straight to the study route with the buy-state
                    // check flag set to false. Any other audio course goes to the detail route.
                    if (info.isBuyOrNot()) {
                        Router.create("lianjialink://zhidao/audioCourse/study")
                                .with("courseId", Integer.valueOf(info.getConId()))
                                .with("check_course_buy_state", Boolean.valueOf(false))
                                .navigate(context);
                    } else {
                        Router.create("lianjialink://zhidao/audioCourse/detail")
                                .with("courseId", Integer.valueOf(info.getConId()))
                                .navigate(context);
                    }
                }
                // 埋点
                Map<String, Object> extra = new HashMap<>();
                // 一级频道 String(如：为你推荐、必修课、推荐课)
                extra.put("zd_category1", "为你推荐");
                // 内容的Id number(如：课程ID、专题ID、课单ID)
                extra.put("zd_id", info.getConId());
                // 内容标题 String(如：课程标题、专题标题、课单标题)
                extra.put("zd_name", info.getConTitle());
                // 内容类型 number(如：直播课、视频课、练习题)
                extra.put("zd_type", info.getConType());
                // 模块埋点开始:20265
                DigStatisticsManager.post("20265", "AppClick", extra);
            }
        });
    }


}
