/*
 * Shows search recommendations as two kinds of rows: a title header and course rows. The item's
 * itemType chooses between them, and getItemViewType returns that same value as the view type.
 * setRecommendDatas converts recommendation items, tags them as data rows, hands them to setDatas
 * and then inserts a "为你推荐" header at index 0. clearDatas removes everything. A course row resets
 * each of its optional views before filling it, so recycled rows carry nothing over. A tap on a
 * course row routes by course type.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.SearchRecommendItemInfo;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.util.DensityUtil;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import com.cydetec.zhidao.module.course.activity.OfflineCourseDetailActivity;
import com.cydetec.zhidao.module.course.interfaces.ICourseSearch;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRecommendAdapter extends CommonAdapter<SearchResultItemInfo> {
    /**
     * These values double as the view-type ids returned by getItemViewType. They must stay within
     * 0 to TYPE_COUNT - 1.
     */
    private final int ITEM_TYPE_TITLE = 0; // 标题
    private final int ITEM_TYPE_DATA = 1; // 数据
    private final int TYPE_COUNT = 2; // 全部类型总数
    private ICourseSearch mCourseSearch;

    public SearchRecommendAdapter(Context context, ICourseSearch courseSearch) {
        super(context);
        mCourseSearch = courseSearch;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // "#.##" prints at most two decimals and drops trailing zeros: 12.5 gives "12.5", 30.0
        // gives "30", and 9.999 rounds to "10".
        DecimalFormat df = new DecimalFormat("#.##");
        final SearchResultItemInfo itemInfo = getItem(position);
        ViewHolder holder;
        // Any itemType other than 0 is bound as a course row.
        int type = itemInfo.getItemType();
        if (type == ITEM_TYPE_TITLE) {
            // 标题
            holder = ViewHolder.get(context, convertView, parent, R.layout.layout_search_no_data_title);
            ((TextView) holder.getView(R.id.sndt_title)).setText(itemInfo.getTitle());
        } else {
            holder = ViewHolder.get(context, convertView, parent, R.layout.layout_search_result_course_item);
            // 封面
            ImageView coverView = holder.getView(R.id.srci_cover);
            String imgUrl = TextUtils.isEmpty(itemInfo.getImgUrl()) ? "" : itemInfo.getImgUrl();
            imgUrl = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.MIDDLE, imgUrl);
            ImageUtil.loadCenterCrop(context, imgUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, coverView);
            // 商新
            holder.getView(R.id.srci_shangxin).setVisibility(itemInfo.getLatest() == 1 ? View.VISIBLE : View.GONE);
            // 状态提示
            TextView hintView = holder.getView(R.id.srci_hint);
            TextView typeView = holder.getView(R.id.srci_type);
            // Both labels are hidden first. Type 5 then shows the "音频" label, and type 2 with
            // state 1 shows the live hint. Every other combination shows neither.
            hintView.setVisibility(View.GONE);
            typeView.setVisibility(View.GONE);
            if (itemInfo.getType() == 5) {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText("音频");
            } else if (itemInfo.getType() == 2 && itemInfo.getState() == 1) {
                hintView.setText("正在直播");
                hintView.setVisibility(View.VISIBLE);
            }
            // 精品标签
            Map<String, Integer> tags = new HashMap<>();
            if (itemInfo.getChosen() == 1) {
                tags.put("JingPin", R.mipmap.icon_jingpin);
            }
            // 标题
            MixedTextView titleView = holder.getView(R.id.srci_title);
            titleView.setText(tags, TextUtils.isEmpty(itemInfo.getTitle()) ? "" : itemInfo.getTitle());

            // 底部信息(人数)
            TextView nopView = holder.getView(R.id.srci_nop);
            // Types 1 and 5, and finished type-2 states 2 and 3, show buyers for paid courses and
            // learners for free ones. Other types clear the text, so a recycled row never keeps
            // the previous count.
            if (itemInfo.getType() == 1) {
                nopView.setText((itemInfo.getPrice() > 0 ? itemInfo.getBuyCount() : itemInfo.getLearnCount()) + "人加入学习");
            } else if (itemInfo.getType() == 5) {
                nopView.setText((itemInfo.getPrice() > 0 ? itemInfo.getBuyCount() : itemInfo.getLearnCount()) + "人加入学习");
            } else if (itemInfo.getType() == 2) {
                // For type 2, state 0 counts reservations and state 1 counts current learners.
                // Both use learnCount whatever the price is.
                if (itemInfo.getState() == 0) {
                    nopView.setText(itemInfo.getLearnCount() + "人预约");
                } else if (itemInfo.getState() == 1) {
                    nopView.setText(itemInfo.getLearnCount() + "人正在学");
                } else if (itemInfo.getState() == 2 || itemInfo.getState() == 3) {
                    nopView.setText((itemInfo.getPrice() > 0 ? itemInfo.getBuyCount() : itemInfo.getLearnCount()) + "人加入学习");
                } else {
                    nopView.setText("");
                }
            } else {
                nopView.setText("");
            }

            // 底部信息(价格)
            View priceInfoView = holder.getView(R.id.srci_price_info);
            View vipHintView = holder.getView(R.id.srci_vip_hint);
            TextView vipHintLabelView = holder.getView(R.id.srci_vip_hint_label);
            TextView priceView = holder.getView(R.id.srci_price);
            TextView originalPriceView = holder.getView(R.id.srci_original_price);
            // The block is made visible again on every bind, because several price branches below
            // hide it.
            priceInfoView.setVisibility(View.VISIBLE);
            vipHintView.setVisibility(View.GONE);
            // The original price is cleared too, so a recycled row never keeps an earlier course's
            // struck-through price. A purchased course shows only "已购买".
            originalPriceView.setText("");
            // A purchased course ignores the price type entirely.
            if (itemInfo.isBuyOrNot()) {
                priceView.setText("已购买");
            } else {
                double price = itemInfo.getPrice();
                double salePrice = itemInfo.getSalePrice();

                // For the regular price, a price of 0 or less hides the whole price block rather
                // than showing "免费". A price of 12.5 shows "12.5职贝".
                if (itemInfo.getPriceType() == 1) { // 常规价
                    if (price > 0) {
                        priceView.setText(df.format(price) + "职贝");
                    } else {
                        priceInfoView.setVisibility(View.GONE);
                    }
                } else if (itemInfo.getPriceType() == 2) { // 内部价
                    // A sale price of 0 shows "免费", and a negative sale price hides the block.
                    // With price 99 and sale price 49.9, the row shows "49.9职贝" with a "内部价" label
                    // and "99" struck through.
                    if (salePrice >= 0) {
                        vipHintView.setVisibility(View.VISIBLE);
                        vipHintLabelView.setText("内部价");
                        if (salePrice == 0) {
                            priceView.setText("免费");
                        } else {
                            priceView.setText(df.format(salePrice) + "职贝");
                        }
                        originalPriceView.setText(df.format(price));
                        // The strike-through flag stays on the reused TextView. Every other case
                        // clears this text, so the flag has nothing to strike there.
                        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        priceInfoView.setVisibility(View.GONE);
                    }
                } else if (itemInfo.getPriceType() == 3) { // 限时价
                    // Same layout as the internal price, labelled "限时价" instead.
                    if (salePrice >= 0) {
                        vipHintView.setVisibility(View.VISIBLE);
                        vipHintLabelView.setText("限时价");
                        if (salePrice == 0) {
                            priceView.setText("免费");
                        } else {
                            priceView.setText(df.format(salePrice) + "职贝");
                        }
                        originalPriceView.setText(df.format(price));
                        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        priceInfoView.setVisibility(View.GONE);
                    }
                } else {
                    // Price types other than 1, 2 and 3 show no price block.
                    priceInfoView.setVisibility(View.GONE);
                }
            }

            // item内边距+间距
            int bottom = DensityUtil.dip2px(context, 20);
            int side = DensityUtil.dip2px(context, 12);
            ((RelativeLayout) holder.getConvertView()).setPadding(side, 0, side, bottom);
            // 点击事件
            holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (itemInfo.getType() == 5) { // 音频
                        if (itemInfo.isBuyOrNot()) { // 已经购买了
                            Router.create("lianjialink://zhidao/audioCourse/study").with("courseId", itemInfo.getId())
                                .with("check_course_buy_state", false)
                                .navigate(context);
                        } else {
                            Router.create("lianjialink://zhidao/audioCourse/detail").with("courseId", itemInfo.getId())
                                .navigate(context);
                        }
                    } else if (itemInfo.getType() == 1) { // 线上课
                        Intent intent = new Intent(context, CourseDetailV2.class);
                        intent.putExtra("courseId", itemInfo.getId());
                        context.startActivity(intent);
                    } else if (itemInfo.getType() == 2) { // 直播
                        Intent intent = new Intent(context, LiveCourseDetailV2.class);
                        intent.putExtra("courseId", itemInfo.getId());
                        context.startActivity(intent);
                    } else if (itemInfo.getType() == 3) { // 线下课
                        Intent intent = new Intent(context, OfflineCourseDetailActivity.class);
                        intent.putExtra("courseId", itemInfo.getId());
                        context.startActivity(intent);
                    } else {
                        ToastUtils.toast("课程类型已经超出搜索范围");
                    }
                }
            });
        }
        return holder.getConvertView();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    /**
     * 设置推荐课程数据
     */
    public void setRecommendDatas(List<SearchRecommendItemInfo> recommendList) {
        // A null or empty input adds nothing and inserts no header, but the list is still
        // refreshed.
        List<SearchResultItemInfo> addDatas = convert(recommendList);
        if (addDatas != null && !addDatas.isEmpty()) {
            // 添加课程
            setDatas(addDatas, true);
            // 添加分类提示头
            SearchResultItemInfo itemInfo = new SearchResultItemInfo();
            itemInfo.setItemType(ITEM_TYPE_TITLE);
            itemInfo.setTitle("为你推荐");
            // The header is inserted after the courses are set, so it sits at index 0 ahead of
            // them.
            datas.add(0, itemInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * 清除全部数据
     */
    public void clearDatas() {
        // Removes the header row along with the courses.
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns an empty list for null or empty input. Each item converts itself and is then tagged
     * as a data row, so none of them is bound as a header.
     */
    private List<SearchResultItemInfo> convert(List<SearchRecommendItemInfo> list) {
        List<SearchResultItemInfo> infos = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return infos;
        }
        for (SearchRecommendItemInfo recommendItemInfo : list) {
            SearchResultItemInfo itemInfo = recommendItemInfo.convert();
            itemInfo.setItemType(ITEM_TYPE_DATA);
            infos.add(itemInfo);
        }
        return infos;
    }

}
