/*
 * Turns a channel's live-course data into a list with section headers and renders three kinds of
 * row. setLiveDatas flattens the hot, upcoming and past groups into rows, with a title row before
 * each non-empty group. getView then inflates one layout per row kind. The hot group becomes a
 * single row that holds the whole list and is drawn by a paged horizontal widget. The adapter
 * tracks that widget's page through onPageChange, so a re-bound hot row opens on the same page.
 * Normal rows show the cover, a live badge, the start time, a head count and a price block, and
 * tapping one that carries course data opens the live detail screen and posts a click statistic.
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

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.ChannelPageLiveItem;
import com.cydetec.zhidao.bean.course.ChannelPageLiveItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.view.PageHorizontalScroll;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import com.cydetec.zhidao.module.course.helper.ChannelPageDateTime;
import com.cydetec.zhidao.module.course.view.ChannelPageLiveHot;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelPageLiveAdapter extends CommonAdapter<ChannelPageLiveItem> implements PageHorizontalScroll.OnPageChangeListener {
    /**
     * Row kinds are stored on each item and returned by getItemViewType, so they must stay within
     * 0 to TYPE_COUNT - 1 for ListView's recycling by type to work.
     */
    private final int ITEM_TYPE_TITLE = 0;    // 标题
    private final int ITEM_TYPE_LIVE = 1;     // 正常
    private final int ITEM_TYPE_HOT = 2;      // 热门
    private final int TYPE_COUNT = 3;
    /**
     * Last page shown by the hot carousel, written by onPageChange and passed back in on every
     * bind so a recycled hot row keeps its page; reset to 0 whenever new hot data arrives.
     */
    private int mCurHotPageIndex = 0;

    /**
     * Drops zero decimals and rounds to at most two, e.g. 10.0 gives "10", 12.5 gives "12.5",
     * 3.456 gives "3.46".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");

    public ChannelPageLiveAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ChannelPageLiveItem info = getItem(position);
        ViewHolder holder;
        // ListView only hands back a convertView built for the same view type, so each branch can
        // reuse the holder for its own layout.
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_TITLE) {
            holder = ViewHolder.get(context, convertView, viewGroup, R.layout.layout_channel_page_live_title);
            TextView titleTv = holder.getView(R.id.cpli_title);
            titleTv.setText(info.getTitle());
        } else if (viewType == ITEM_TYPE_HOT) {
            holder = ViewHolder.get(context, convertView, viewGroup, R.layout.layout_channel_page_live_hot);
            ChannelPageLiveHot hotWedge = holder.getView(R.id.cpl_hot);
            // The listener is set on each bind so page changes from whichever view currently shows
            // the hot row update mCurHotPageIndex.
            hotWedge.getPageScrollView().setPageChangeListener(this);
            hotWedge.setDatas(info.getDatas(), mCurHotPageIndex);
        } else {
            holder = ViewHolder.get(context, convertView, viewGroup, R.layout.layout_channel_page_live_item);

            ImageView cover = holder.getView(R.id.cpli_cover);
            // A null or empty URL is normalised to "" before the path rule is applied.
            String imageUrl = TextUtils.isEmpty(info.getData().getImageUrl()) ? "" : info.getData().getImageUrl();
            String path = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.MIDDLE, imageUrl);
            ImageUtil.loadCenterCrop(context, path, R.drawable.icon_placeholder, R.drawable.icon_placeholder, cover);

            ImageView shangxin = holder.getView(R.id.cpli_shangxin);
            shangxin.setVisibility(info.getData().getLatest() == 1 ? View.VISIBLE : View.GONE);

            TextView hint = holder.getView(R.id.cpli_hint);
            // Hidden first because recycled views keep the visibility of the row they showed
            // before; only live courses (type 2) in state 1 show the badge.
            hint.setVisibility(View.GONE);
            if (info.getData().getCourseType() == 2 && info.getData().getState() == 1) {
                hint.setText("正在直播");
                hint.setVisibility(View.VISIBLE);
            }

            TextView dateTime = holder.getView(R.id.cpli_datetime);
            dateTime.setText(ChannelPageDateTime.getInstance().liveCourseFormat(
                    context, info.getData().getLiveBegin()));

            TextView title = holder.getView(R.id.cpli_title);
            title.setText(info.getData().getTitle());

            TextView nop = holder.getView(R.id.cpli_nop);
            // For live courses the count depends on state: 0 shows bookings, 1 shows current
            // learners, 2 or 3 show how many joined, and any other state clears the text. Other
            // course types always show joined.
            if (info.getData().getCourseType() == 2) {
                if (info.getData().getState() == 0) {
                    nop.setText(info.getData().getLearnCount() + "人预约");
                } else if (info.getData().getState() == 1) {
                    nop.setText(info.getData().getLearnCount() + "人正在学");
                } else if (info.getData().getState() == 2
                        || info.getData().getState() == 3) {
                    // Paid courses count buyers, free ones count learners, e.g. price 9.9 with
                    // buyCount 12 gives "12" followed by the joined label.
                    nop.setText((info.getData().getPrice() > 0 ? info.getData().getBuyCount() :
                            info.getData().getLearnCount()) + "人加入学习");
                } else {
                    nop.setText("");
                }
            } else {
                nop.setText((info.getData().getPrice() > 0 ? info.getData().getBuyCount() :
                        info.getData().getLearnCount()) + "人加入学习");
            }

            View priceInfo = holder.getView(R.id.cpli_price_info);
            View vipHintContainer = holder.getView(R.id.cpli_vip_hint);
            TextView vipHint = holder.getView(R.id.cpli_vip_hint_label);
            TextView price = holder.getView(R.id.cpli_price);
            TextView originalPrice = holder.getView(R.id.cpli_original_price);

            // Reset every part of the price block before branching, since a recycled view may
            // still carry another row's hidden block, VIP label or original price.
            priceInfo.setVisibility(View.VISIBLE);
            vipHintContainer.setVisibility(View.GONE);
            originalPrice.setText("");

            // A bought course shows only the purchased label, whatever its price type.
            if (info.getData().isBuyOrNot()) {
                price.setText("已购买");
            } else {
                double priceValue = info.getData().getPrice();
                double salePrice = info.getData().getSalePrice();
                // Type 1 is a plain price hidden when not above zero. Types 2 and 3 show the sale
                // price with a label and the struck-through original, with a sale price of 0 shown
                // as free and a negative one hiding the block. Any other type hides the block.
                if (info.getData().getPriceType() == 1) {
                    if (priceValue > 0) {
                        price.setText(mDecimalFormat.format(priceValue) + "职贝");
                    } else {
                        priceInfo.setVisibility(View.GONE);
                    }
                } else if (info.getData().getPriceType() == 2) {
                    if (salePrice >= 0) {
                        vipHintContainer.setVisibility(View.VISIBLE);
                        vipHint.setText("内部价");
                        if (salePrice == 0) {
                            price.setText("免费");
                        } else {
                            price.setText(mDecimalFormat.format(salePrice) + "职贝");
                        }
                        originalPrice.setText(mDecimalFormat.format(priceValue));
                        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        priceInfo.setVisibility(View.GONE);
                    }
                } else if (info.getData().getPriceType() == 3) {
                    if (salePrice >= 0) {
                        vipHintContainer.setVisibility(View.VISIBLE);
                        vipHint.setText("限时价");
                        if (salePrice == 0) {
                            price.setText("免费");
                        } else {
                            price.setText(mDecimalFormat.format(salePrice) + "职贝");
                        }
                        originalPrice.setText(mDecimalFormat.format(priceValue));
                        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        priceInfo.setVisibility(View.GONE);
                    }
                } else {
                    priceInfo.setVisibility(View.GONE);
                }
            }
        }

        // A new listener is attached on each bind so it captures this row's item rather than the
        // one the recycled view last showed.
        holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Rows built by buildLiveItems carry data; the title and hot rows built here do
                // not, so tapping them does nothing.
                if (info.getData() != null) {
                    if (info.getType() == ITEM_TYPE_TITLE) {
                        Intent intent = new Intent(context, CourseDetailV2.class);
                        intent.putExtra("courseId", info.getData().getId());
                        context.startActivity(intent);
                    } else if (info.getType() == ITEM_TYPE_LIVE) {
                        Intent intent = new Intent(context, LiveCourseDetailV2.class);
                        intent.putExtra("courseId", info.getData().getId());
                        context.startActivity(intent);
                    }

                    // The statistic is posted after navigation with the course id and title.
                    Map<String, Object> dig = new HashMap<>();
                    dig.put("zd_id", info.getData().getId());
                    dig.put("zd_name", info.getData().getTitle());
                    DigStatisticsManager.post("20257", "AppClick", dig);
                }
            }
        });

        return holder.getConvertView();
    }

    @Override
    public int getItemViewType(int position) {
        // The type was set by the builder methods, so it is one of the three row constants.
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    public void setLiveDatas(ChannelPageLiveItemInfo info) {
        // Rebuilds from scratch in fixed order: hot, then upcoming, then past; groups that are
        // null or empty add no title row.
        datas.clear();
        if (info.getHot() != null && !info.getHot().isEmpty()) {
            // New hot data starts the carousel on its first page.
            mCurHotPageIndex = 0;
            buildTitleItem("热门直播");
            buildHotLiveItems(info.getHot());
        }
        if (info.getFuture() != null && !info.getFuture().isEmpty()) {
            buildTitleItem("近期直播");
            buildLiveItems(info.getFuture());
        }
        if (info.getHistory() != null && info.getHistory().getPageList() != null
                && !info.getHistory().getPageList().isEmpty()) {
            buildTitleItem("往期直播");
            buildLiveItems(info.getHistory().getPageList());
        }
    }

    /**
     * Appends normal rows after the existing ones without clearing or adding a title, so earlier
     * rows stay in place.
     */
    public void setLiveDatas(List<ChannelPageItemInfo> datas) {
        if (datas != null && !datas.isEmpty()) {
            buildLiveItems(datas);
        }
    }

    private void buildTitleItem(String title) {
        ChannelPageLiveItem item = new ChannelPageLiveItem();
        item.setTitle(title);
        item.setType(ITEM_TYPE_TITLE);
        datas.add(item);
    }

    /**
     * All hot courses go into one row so the carousel widget can page through them.
     */
    private void buildHotLiveItems(List<ChannelPageItemInfo> hot) {
        ChannelPageLiveItem item = new ChannelPageLiveItem();
        item.setDatas(hot);
        item.setType(ITEM_TYPE_HOT);
        datas.add(item);
    }

    private void buildLiveItems(List<ChannelPageItemInfo> normal) {
        ChannelPageLiveItem item;
        for (ChannelPageItemInfo bean : normal) {
            item = new ChannelPageLiveItem();
            item.setData(bean);
            item.setType(ITEM_TYPE_LIVE);
            datas.add(item);
        }
    }

    @Override
    public void onPageChange(int page) {
        // Only records the page; the value is applied the next time the hot row is bound.
        mCurHotPageIndex = page;
    }
}
