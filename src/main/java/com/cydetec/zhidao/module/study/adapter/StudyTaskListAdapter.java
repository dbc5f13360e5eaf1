/*
 * Binds course items to rows in one of two modes set by mTask. A value of 0, which is also the
 * default from the one-argument constructor, gives the required-course mode with source and
 * progress status. Any other value gives the recommended mode with a learner count and pricing.
 * getView binds through a recycled ViewHolder and then attaches a click listener. Clicking a
 * disabled item only shows a toast. Clicking an enabled item records it in readedIds, opens the
 * video or audio course screen and posts a tracking event tagged with the mode. Titles of recorded
 * ids turn grey on their next bind, and clearReaded empties the set and redraws the list.
 */
package com.cydetec.zhidao.module.study.adapter;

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
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.study.StudyTaskListItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class StudyTaskListAdapter extends CommonAdapter<StudyTaskListItemInfo> {

    private DecimalFormat mDecimalFormat;
    private int mTask;// 必修课值为0，其余为推荐课

    /**
     * Ids of the items opened from this list since its first page was last loaded.
     */
    private final java.util.Set<Integer> readedIds = new java.util.HashSet<>();

    public StudyTaskListAdapter(Context context) {
        super(context);
        mDecimalFormat = new DecimalFormat("#.##");
    }

    /**
     * The mode is fixed for the adapter's lifetime, since nothing else assigns mTask.
     */
    public StudyTaskListAdapter(Context context, int task) {
        super(context);
        mDecimalFormat = new DecimalFormat("#.##");
        mTask = task;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_study_task_list_item);
        initViews(holder, position);
        setClickListener(holder, position);
        return holder.getConvertView();
    }


    private void initViews(ViewHolder holder, int position) {
        StudyTaskListItemInfo info = getItem(position);
        ImageView coverView = holder.getView(R.id.stli_cover);
        String coverUri = TextUtils.isEmpty(info.getConCover()) ? "" : info.getConCover();
        String coverUrl = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.MIDDLE, coverUri);
        ImageUtil.loadCenterCrop(context, coverUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, coverView);

        ((ImageView) holder.getView(R.id.stli_shangxin)).setVisibility(info.getLatest() == 1 ? View.VISIBLE : View.GONE);

        // In both modes, a mask covers any disabled item.
        holder.getView(R.id.stli_mask).setVisibility(info.isEnable() ? View.GONE : View.VISIBLE);

        MixedTextView titleView = holder.getView(R.id.stli_title);
        // The title color depends on readedIds, so an opened item greys only when its row is bound
        // again, for example after notifyDataSetChanged.
        titleView.setTextColor(isReaded(info.getConId()) ? context.getResources().getColor(R.color.grey_999999) : context.getResources().getColor(R.color.black_222222));
        Map<String, Integer> map = new HashMap<>();
        if (info.getChosen() == 1) {
            map.put("JingPin", R.mipmap.icon_jingpin);
        }
        titleView.setText(map, info.getConTitle());

        TextView typeView = holder.getView(R.id.stli_type);
        // The type tag appears only in recommended mode, and only for con types 5 and 1.
        typeView.setVisibility(mTask != 0 && (info.getConType() == 5 || info.getConType() == 1) ? View.VISIBLE : View.GONE);
        typeView.setText(info.getConType() == 5 ? "音频" : info.getConType() == 1 ? "视频" : "");

        TextView nopView = holder.getView(R.id.stli_nop);
        TextView statusView = holder.getView(R.id.stli_status);
        View priceContainer = holder.getView(R.id.stli_price_container);
        // Both views are reset to GONE on every bind, because a recycled row may still carry the
        // state of a disabled item.
        statusView.setVisibility(View.GONE);
        priceContainer.setVisibility(View.GONE);

        if (mTask == 0) { // 必修课：来源、已完成、已失效
            nopView.setText("来源: " + info.getTrainName());
            statusView.setVisibility(View.VISIBLE);
            if (info.isEnable()) { // 在时效内
                if (info.isDone()) { // 已完成
                    statusView.setText("已完成");
                    statusView.setTextColor(context.getResources().getColor(R.color.black_666666));
                } else { // 未完成
                    // The progress value is shown raw before a percent sign. For example, process
                    // 40 makes the status text end in "40%".
                    statusView.setText("已学习" + info.getProcess() + "%");
                    statusView.setTextColor(context.getResources().getColor(R.color.red_ff4100));
                }
            } else { // 已失效
                statusView.setText("已失效");
                statusView.setTextColor(context.getResources().getColor(R.color.grey_9fa6ab));
            }
        } else { // 推荐课：学习人数、售价
            if (info.getConType() == 1) { // 视频
                // Unlike the grid adapter, this tests price > 0, so a negative price falls back to
                // the learner count. Other content types clear the text.
                nopView.setText((info.getPrice() > 0 ? info.getBuyCount() : info.getLearnNum()) + "人加入学习");
            } else if (info.getConType() == 5) { // 音频
                nopView.setText((info.getPrice() > 0 ? info.getBuyCount() : info.getLearnNum()) + "人加入学习");
            } else {
                nopView.setText("");
            }
            // A disabled recommended item hides the price area and reuses statusView for the
            // expired label.
            if (info.isEnable()) {
                priceContainer.setVisibility(View.VISIBLE);
                View vipHint = holder.getView(R.id.stli_vip_hint);
                TextView vipHintLabel = holder.getView(R.id.stli_vip_hint_label);
                TextView priceView = holder.getView(R.id.stli_price);
                TextView originalPriceView = holder.getView(R.id.stli_original_price);
                // The price, hint and original price are cleared, so a recycled row keeps no
                // values when priceType is none of 1, 2 or 3.
                priceView.setText("");
                vipHint.setVisibility(View.GONE);
                originalPriceView.setText("");
                // 判断是否购买
                if (info.isBuyOrNot()) {
                    priceView.setText("已购买");
                } else {
                    double originalPrice = info.getPrice();
                    double price = info.getSalePrice();
                    if (info.getPriceType() == 1) {
                        // 无促销
                        priceView.setText(originalPrice > 0 ? mDecimalFormat.format(originalPrice) + "职贝" : "");
                    } else if (info.getPriceType() == 2) {
                        // vip价
                        vipHint.setVisibility(View.VISIBLE);
                        vipHintLabel.setText("内部价");
                        if (price == 0) {
                            priceView.setText("免费");
                        } else {
                            // Unlike type 3, a negative sale price here shows empty text instead
                            // of a formatted number.
                            priceView.setText(price > 0 ? mDecimalFormat.format(price) + "职贝" : "");
                        }
                        // For types 2 and 3, the original price is shown struck through beside the
                        // promotional price.
                        originalPriceView.setText(mDecimalFormat.format(originalPrice));
                        // 设置中划线
                        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else if (info.getPriceType() == 3) {
                        // 限时价
                        vipHint.setVisibility(View.VISIBLE);
                        vipHintLabel.setText("限时价");
                        if (price == 0) {
                            priceView.setText("免费");
                        } else {
                            priceView.setText(mDecimalFormat.format(price) + "职贝");
                        }
                        originalPriceView.setText(mDecimalFormat.format(originalPrice));
                        // 设置中划线
                        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
            } else { // 已失效
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("已失效");
                statusView.setTextColor(context.getResources().getColor(R.color.grey_9fa6ab));
            }
        }
    }


    private void setClickListener(ViewHolder holder, int position) {
        final StudyTaskListItemInfo itemInfo = getItem(position);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled item stops here, so it is neither marked read nor tracked.
                if (!itemInfo.isEnable()) {
                    ToastUtils.toast("课程已失效");
                    return;
                }
                // The item is marked read before navigation. Because setReaded does not notify the
                // adapter, the grey title appears only when the row is bound again.
                setReaded(itemInfo.getConId());
                if (itemInfo.getConType() == 1) {
                    Intent intent = new Intent(context, CourseDetailV2.class);
                    intent.putExtra("courseId", itemInfo.getConId());
                    context.startActivity(intent);
                } else if (itemInfo.getConType() == 5) {
                    if (itemInfo.isBuyOrNot()) {
                        Router.create("lianjialink://zhidao/audioCourse/study")
                                .with("courseId", Integer.valueOf(itemInfo.getConId()))
                                .with("check_course_buy_state", Boolean.valueOf(false))
                                .navigate(context);
                    } else {
                        Router.create("lianjialink://zhidao/audioCourse/detail")
                                .with("courseId", Integer.valueOf(itemInfo.getConId()))
                                .navigate(context);
                    }
                }
                // 埋点
                Map<String, Object> extra = new HashMap<>();
                // 一级频道 String(如：为你推荐、必修课、推荐课)
                extra.put("zd_category1", mTask == 0 ? "必修课" : "推荐课");
                // 模块埋点开始:20262
                DigStatisticsManager.post("20262", "AppModuleClick", extra);
            }
        });
    }



    /**
     * The int is boxed for the set lookup, and ids are compared by value.
     */
    public boolean isReaded(int conId) {
        return readedIds.contains(conId);
    }

    /**
     * Adding an id that is already present leaves the set unchanged.
     */
    public void setReaded(int conId) {
        readedIds.add(conId);
    }

    /**
     * Forgets the opened items (a fresh first page shows every title unread).
     */
    public void clearReaded() {
        // notifyDataSetChanged makes the visible rows rebind, so their titles return to the unread
        // color.
        readedIds.clear();
        notifyDataSetChanged();
    }
}
