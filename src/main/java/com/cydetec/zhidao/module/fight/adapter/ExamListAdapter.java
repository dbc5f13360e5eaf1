/*
 * Binds each exam record to a list row with cover image, title, score rating, time and status
 * label, and routes row clicks by exam status. getView gets a holder for the row layout and passes
 * the item to init. init first stores the row's child views in adapter fields and then calls
 * changeState, so the state helpers act on the row being bound. updateFightReadStateById lets
 * callers mark one record as examined and read.
 */
package com.cydetec.zhidao.module.fight.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.fight.ExamDetailInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.view.MyRatingBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExamListAdapter extends CommonAdapter<ExamDetailInfo> {

    /**
     * Status values compared against getStatus(). Any other status leaves the label, rating bar
     * and read dot untouched in changeState, and a click on that row does nothing.
     */
    public static final int FIGHT_STATE_WAIT = 0;//待考
    public static final int FIGHT_STATE_RESULT = 1;//已考

    public static final int FIGHT_MSG_UNREAD = 0;//消息未读
    public static final int FIGHT_MSG_READ = 1;//消息已读

    /**
     * These hold the views of the row currently being bound. Every init call overwrites them, and
     * changeState and changeReadState read them, so those helpers must run after the assignments
     * in init.
     */
    private ImageView imageView;
    private TextView tvTime, tvTitle, tvResult;
    private MyRatingBar ratingBar;
    private View readStateView;

    public ExamListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_exam_list_item);
        init(holder, getItem(position));
        return holder.getConvertView();
    }

    private void init(final ViewHolder holder, final ExamDetailInfo detailInfo) {
        imageView = holder.getView(R.id.image_exam);
        tvTitle = (TextView) holder.getView(R.id.tv_title);
        tvTime = holder.getView(R.id.tv_time);
        tvResult = (TextView) holder.getView(R.id.tv_result);
        ratingBar = holder.getView(R.id.ratingbar);
        readStateView = holder.getView(R.id.view_read_state);

        int status = detailInfo.getStatus();
        int read_state = detailInfo.getReaded();//是否已读
        changeState(status, read_state);//设置状态

        tvTitle.setText(detailInfo.getFightName());//装填课程名称
        ratingBar.setScore(detailInfo.getScore());//正确率
        // A null or empty cover URL shows the placeholder directly. Otherwise the URL is rewritten
        // to the middle-size path rule before loading, and the same placeholder is used while
        // loading and on error.
        if (TextUtils.isEmpty(detailInfo.getCourseCoverUrl())) {
            imageView.setImageResource(R.drawable.icon_placeholder);
        } else {
            String imageUrl = ZDImagePathRuleCreator.getInstance()
                    .classOnline(ImagePathType.MIDDLE, detailInfo.getCourseCoverUrl());
            ImageUtil.loadCenterCropWithRoundCorner(context, imageUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, imageView, 2);
        }

        tvTime.setText(getTime(detailInfo.getCtime()));//显示时间
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read from the record when the row is clicked, not at bind time.
                // Waiting exams open the submit-success page with no arguments; examined ones open
                // the result page keyed by the record id.
                if (detailInfo.getStatus() == FIGHT_STATE_WAIT) {//进入待考详情页
                    Router.create("lianjialink://zhidao/exam/submit_success")
                            .navigate(context);

                } else if (detailInfo.getStatus() == FIGHT_STATE_RESULT) {//进入已考详情页
                    Router.create("lianjialink://zhidao/exam/result")
                            .with("fightId", detailInfo.getId())
                            .navigate(context);
                }
            }
        });
    }

    /**
     * Finds the first record whose id equals fightId, sets it to examined and read, and stops. The
     * list is refreshed whenever it is non-empty, even if no id matched; a null or empty list does
     * nothing.
     */
    public void updateFightReadStateById(int fightId) {
        List<ExamDetailInfo> list = this.datas;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ExamDetailInfo info = list.get(i);
                if (info.getId() == fightId) {
                    info.setStatus(ExamListAdapter.FIGHT_STATE_RESULT);
                    info.setReaded(ExamListAdapter.FIGHT_MSG_READ);
                    break;
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * 算出时间
     *
     * @param longTime 毫秒时间戳
     */
    private String getTime(long longTime) {
        String format = "";
        try {
            // Formats as four-digit year, then two-digit month and day separated by dots, then
            // 24-hour hour and minute, in the default time zone. Any exception leaves the empty
            // string as the result.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            format = formatter.format(new Date(longTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    private void changeReadState(int read_state) {
        // Values other than the two read flags leave the dot's visibility unchanged.
        switch (read_state) {
            case FIGHT_MSG_UNREAD://消息未读
                readStateView.setVisibility(View.VISIBLE);
                break;
            case FIGHT_MSG_READ://消息已读
                readStateView.setVisibility(View.GONE);
                break;
        }
    }

    private void changeState(int status, int read_state) {
        switch (status) {
            // A waiting exam never shows the unread dot, whatever read_state holds. The rating bar
            // is INVISIBLE rather than GONE, so the row keeps its layout space.
            case FIGHT_STATE_WAIT://待考
                changeReadState(FIGHT_MSG_READ);
                ratingBar.setVisibility(View.INVISIBLE);
                tvResult.setBackgroundResource(R.drawable.rect_9fa6ab_hollow_corner_4);
                tvResult.setTextColor(context.getResources().getColor(R.color.blue_081f2d));
                tvResult.setText(context.getString(R.string.course_catalog_wait_result));
                break;
            case FIGHT_STATE_RESULT://已考
                ratingBar.setVisibility(View.VISIBLE);//分数可见
                changeReadState(read_state);//隐藏或显示小红点
                tvResult.setBackgroundResource(R.drawable.rect_0f88ee_hollow_corner_4);
                tvResult.setTextColor(context.getResources().getColor(R.color.blue_0f88ee));
                tvResult.setText(context.getString(R.string.course_catalog_show_result));
                break;
        }
    }


}
