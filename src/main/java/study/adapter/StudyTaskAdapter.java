/*
 * Fills the study task list in one of two modes fixed at construction. The required list (listType
 * 0) shows the source and a progress status, while any other value shows learner counts and
 * pricing. getView binds the row and then the click handler for the same position. Tapping an
 * enabled item calls addExtra with its id before navigating, and bindItem calls containsExtra with
 * that same id to choose a grey or black title. Disabled items are masked and labelled as expired,
 * and tapping them only shows a toast.
 */
package study.adapter;

import android.annotation.SuppressLint;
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
import com.cydetec.zhidao.bean.study.StudyTaskListItemInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import app.dig.tracking.AnalyticsTracker;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class StudyTaskAdapter extends BaseListAdapter<StudyTaskListItemInfo> {

    /**
     * Prints at most two decimals with no trailing zeros; for example, 19.90 prints "19.9". One
     * instance is shared by all rows.
     */
    private DecimalFormat priceFormat;

    private int listType = 0; // 0-必修学习列表，其余-推荐课程列表

    public StudyTaskAdapter(Context context, int listType) {
        super(context);
        priceFormat = new DecimalFormat("#.##");
        this.listType = listType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_study_task_list_item);
        bindItem(holder, position);
        bindClick(holder, position);
        return holder.getRootView();
    }

    @SuppressLint("NonConstantResourceId")
    private void bindItem(ViewHolder holder, int position) {
        StudyTaskListItemInfo item = getItem(position);

        ImageView stli_cover = holder.findView(R.id.stli_cover);
        // An empty path replaces a null cover so the URL builder always gets a string, and the
        // placeholder shows instead.
        String convert = TextUtils.isEmpty(item.getConCover()) ? "" : item.getConCover();
        String url = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, convert);
        ImageLoader2.loadImage(context, url, R.drawable.icon_placeholder, R.drawable.icon_placeholder, stli_cover);

        ImageView stli_shangxin = holder.findView(R.id.stli_shangxin);
        stli_shangxin.setVisibility(item.getLatest() == 1 ? View.VISIBLE : View.GONE);

        View stli_mask = holder.findView(R.id.stli_mask);
        // The mask covers disabled items and is hidden again for enabled ones, which resets
        // recycled rows.
        stli_mask.setVisibility(item.isEnable() ? View.GONE : View.VISIBLE);

        MixedTextView stli_title = holder.findView(R.id.stli_title);

        stli_title.setTextColor(containsExtra(item.getConId())
                ? context.getResources().getColor(R.color.grey_999999)
                : context.getResources().getColor(R.color.black_222222));

        Map<String, Integer> map = new HashMap<>();
        if (item.getChosen() == 1) {
            map.put("JingPin", R.mipmap.icon_jingxuan);
        }
        stli_title.setText(map, item.getConTitle());

        //课程类型
        TextView stli_type = holder.findView(R.id.stli_type);
        // The type label is never shown in the required list; in the other mode only types 5 and 1
        // show it.
        stli_type.setVisibility((listType == 0) || (item.getConType() != 5 && item.getConType() != 1) ? View.GONE : View.VISIBLE);
        stli_type.setText(item.getConType() == 5 ? "音频" : item.getConType() == 1 ? "视频" : "");

        //来源/人数
        TextView stli_nop = holder.findView(R.id.stli_nop);
        //进度
        TextView stli_status = holder.findView(R.id.stli_status);
        //价格的父布局
        View stli_price_container = holder.findView(R.id.stli_price_container);

        // Status and price are hidden up front, and each branch turns on only what it needs, so a
        // row recycled from the other state leaves nothing behind.
        stli_status.setVisibility(View.GONE);
        stli_price_container.setVisibility(View.GONE);
        if (listType == 0) {
            stli_nop.setText("来源: " + item.getTrainName());
            stli_status.setVisibility(View.VISIBLE);
            if (item.isEnable()) {
                if (item.isDone()) {
                    // 已完成
                    stli_status.setText("已完成");
                    stli_status.setTextColor(context.getResources().getColor(R.color.black_666666));
                } else {
                    // 已学习0%
                    int process = item.getProcess();
                    stli_status.setText("已学习" + process + "%");
                    stli_status.setTextColor(context.getResources().getColor(R.color.red_ff4100));
                }
            } else {
                // 已失效
                stli_status.setText("已失效");
                stli_status.setTextColor(context.getResources().getColor(R.color.grey_9fa6ab));
            }
        } else {
            // For paid content the count is buyers; for free content it is learners. Other types
            // clear the text.
            if (item.getConType() == 1) {
                // For example, price 29 with buyCount 8 shows 8, and price 0 with learnNum 120
                // shows 120.
                int count = item.getPrice() > 0 ? item.getBuyCount() : item.getLearnNum();
                stli_nop.setText(count + "人加入学习");
            } else if (item.getConType() == 5) {
                int count = item.getPrice() > 0 ? item.getBuyCount() : item.getLearnNum();
                stli_nop.setText(count + "人加入学习");
            } else {
                stli_nop.setText("");
            }

            if (item.isEnable()) {
                stli_price_container.setVisibility(View.VISIBLE);
                View stli_vip_hint = holder.findView(R.id.stli_vip_hint);
                TextView stli_vip_hint_label = holder.findView(R.id.stli_vip_hint_label);
                TextView stli_price = holder.findView(R.id.stli_price);
                TextView stli_original_price = holder.findView(R.id.stli_original_price);

                // Price, original price and hint are reset before the branches because the row may
                // be recycled.
                stli_price.setText("");
                stli_original_price.setText("");
                stli_vip_hint.setVisibility(View.GONE);
                if (item.isBuyOrNot()) {
                    stli_price.setText("已购买");
                } else {
                    double price = item.getPrice();
                    double salePrice = item.getSalePrice();
                    // Type 1 shows the list price only when it is above zero and shows no original
                    // price.
                    if (item.getPriceType() == 1) {
                        stli_price.setText(price > 0 ? priceFormat.format(price) + "职贝" : "");
                    } else if (item.getPriceType() == 2) {
                        // Types 2 and 3 differ only in the hint label. Both show the sale price
                        // (or the free label at exactly 0) next to the list price struck through.
                        // For example, price 99 with salePrice 49 shows 49 and the unit beside a
                        // struck 99.
                        stli_vip_hint.setVisibility(View.VISIBLE);
                        stli_vip_hint_label.setText("内部价");
                        if (salePrice == 0) {
                            stli_price.setText("免费");
                        } else {
                            // In this branch only, a negative sale price leaves the text empty.
                            stli_price.setText(salePrice > 0 ? priceFormat.format(salePrice) + "职贝" : "");
                        }

                        stli_original_price.setText(priceFormat.format(price));
                        stli_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else if (item.getPriceType() == 3) {
                        stli_vip_hint.setVisibility(View.VISIBLE);
                        stli_vip_hint_label.setText("限时价");
                        if (salePrice == 0) {
                            stli_price.setText("免费");
                        } else {
                            stli_price.setText(priceFormat.format(salePrice) + "职贝");
                        }

                        stli_original_price.setText(priceFormat.format(price));
                        stli_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
            } else {
                // In this mode the status view is used only to mark a disabled item as expired, in
                // place of the price.
                stli_status.setVisibility(View.VISIBLE);
                stli_status.setText("已失效");
                stli_status.setTextColor(context.getResources().getColor(R.color.grey_9fa6ab));
            }
        }


    }

    private void bindClick(ViewHolder holder, int position) {
        StudyTaskListItemInfo taskItem = getItem(position);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only enabled items navigate and are tracked; disabled ones show a toast instead.
                if (taskItem.isEnable()) {

                    // Called before navigation with the same id that containsExtra checks when the
                    // row is next bound.
                    addExtra(taskItem.getConId());

                    // Routing matches the recommend grid. Type 1 opens CourseDetailV2, type 5
                    // picks the audio study or detail route by purchase state, and other types go
                    // nowhere.
                    if (taskItem.getConType() == 1) {
                        Intent intent = new Intent(context, CourseDetailV2.class);
                        intent.putExtra("courseId", taskItem.getConId());
                        context.startActivity(intent);
                    } else if (taskItem.getConType() == 5) {
                        if (taskItem.isBuyOrNot()) {
                            Router.create("zdapp://zhidao/audioCourse/study")
                                    .with("courseId", taskItem.getConId())
                                    .with("check_course_buy_state", false)
                                    .navigate(context);
                        } else {
                            Router.create("zdapp://zhidao/audioCourse/detail")
                                    .with("courseId", taskItem.getConId())
                                    .navigate(context);
                        }
                    }

                    // The event carries only which list was tapped, not the item.
                    Map<String, Object> data = new HashMap<>();
                    data.put("zd_category1", listType == 0 ? "必修课" : "推荐课");
                    AnalyticsTracker.getInstance().track("20262", "AppModuleClick", data);
                } else {
                    ToastUtil.showToast("课程已失效");
                }
            }
        });
    }
}
