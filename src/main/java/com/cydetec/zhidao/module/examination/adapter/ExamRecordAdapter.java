/*
 * Binds exam attempt records to list rows: the score shown in points, a passed or failed badge, a
 * final-score tag, the begin-to-end time and an arrow when analysis is enabled. It reads the
 * caller's list directly, so changes the caller makes appear after notifyDataSetChanged. Clicking
 * a row passes its record and position to the registered listener.
 */
package com.cydetec.zhidao.module.examination.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.base.CommonDrawable;
import com.cydetec.zhidao.base.util.ColorUtils;
import com.cydetec.zhidao.base.util.DateUtils;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.bean.examination.ExamRecordBean;
import com.cydetec.zhidao.common.drawable.CommonTextView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * des ：普通考试记录适配器
 */
public class ExamRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read directly by getCount, getItem and getView; no copy is made.
     */
    private List<ExamRecordBean> data;
    /**
     * Fixed at construction and applied to every row.
     */
    private int showAnalysis;//解析是否显示 0：隐藏 1：显示
    /**
     * When null, row clicks are ignored.
     */
    public OnItemClickLister onItemClickLister;

    public ExamRecordAdapter(Context context, List<ExamRecordBean> data, int showAnalysis) {
        this.data = data;
        this.context = context;
        this.showAnalysis = showAnalysis;
    }

    /**
     * Replaces the reference, so later changes to the previous list no longer affect this adapter.
     */
    public void setData(List<ExamRecordBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ExamRecordBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are inflated once and their holder cached in the tag; recycled rows keep earlier
        // state, so every branch below sets visibility, text and colors explicitly.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_exam_record, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.tv_exam_score = convertView.findViewById(R.id.tv_exam_score);
            holder.tv_score_status = convertView.findViewById(R.id.tv_score_status);
            holder.tv_score_final = convertView.findViewById(R.id.tv_score_final);
            holder.tv_exam_time = convertView.findViewById(R.id.tv_exam_time);
            holder.iv_right = convertView.findViewById(R.id.iv_right);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        final ExamRecordBean recordBean = data.get(position);

        //最终成绩
        if (recordBean.getIsFinal() == 1) {
            holder.tv_score_final.setVisibility(View.VISIBLE);
        } else {
            holder.tv_score_final.setVisibility(View.GONE);
        }

        //得分，转化为分数，单位为分
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        // Scores are stored in tenths: 855 becomes 85.5 and shows as "85.5分", while 850 shows as
        // "85分" because "#.#" drops a trailing zero; the float cast keeps the fraction.
        String scoreText = decimalFormat.format((float) recordBean.getScore() / 10) + "分";
        SensitiveDataMonitor.monitor(scoreText);
        holder.tv_exam_score.setText(scoreText);

        //是否通过
        if (recordBean.getScore() >= recordBean.getPass()) {
            // Compares the raw values without the /10 scaling; a score equal to the pass value
            // counts as passed.
            SensitiveDataMonitor.monitor("已通过");
            holder.tv_score_status.setText("已通过");
            holder.tv_score_status.setTextColor(ColorUtils.parseColor("#0072F5"));
            // Light blue rounded background, with the radius of 9 converted to pixels by
            // UIUtils.getPx.
            CommonDrawable drawable = new CommonDrawable().setCommonColor(ColorUtils.parseColor("#1A0977F6"))
                    .setCommonRadius(UIUtils.getPx(9));
            holder.tv_score_status.setBackground(drawable);
        } else {
            SensitiveDataMonitor.monitor("未通过");
            holder.tv_score_status.setText("未通过");
            holder.tv_score_status.setTextColor(ColorUtils.parseColor("#999999"));
            CommonDrawable drawable = new CommonDrawable().setCommonColor(ColorUtils.parseColor("#EFEFEF"))
                    .setCommonRadius(UIUtils.getPx(9));
            holder.tv_score_status.setBackground(drawable);
        }

        //考试时间
        String beginTimeStr = DateUtils.convertTimestampToDateTime(recordBean.getBeginTime(), DateUtils.TIME_FORMAT);
        String endTimeStr = DateUtils.convertTimestampToDateTime(recordBean.getEndTime(), DateUtils.TIME_FORMAT);
        // Both ends use the same DateUtils pattern, joined by a wave dash.
        String timeText = "考试时间：" + beginTimeStr + " ～ " + endTimeStr;
        SensitiveDataMonitor.monitor(timeText);
        holder.tv_exam_time.setText(timeText);
        // Any nonzero flag shows the arrow.
        if (showAnalysis != 0) {
            holder.iv_right.setVisibility(View.VISIBLE);
        } else {
            holder.iv_right.setVisibility(View.GONE);
        }
        // Set again on each bind so a recycled view reports the current row's record and position;
        // the listener is looked up at click time.
        convertView.setOnClickListener(v -> {
            if (onItemClickLister != null) {
                onItemClickLister.onItemClick(recordBean, position);
            }
        });
        return convertView;
    }

    public void setOnItemClickLister(OnItemClickLister onItemClickLister) {
        this.onItemClickLister = onItemClickLister;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView tv_exam_score;
        TextView tv_score_status;
        CommonTextView tv_score_final; //最终成绩
        TextView tv_exam_time;
        ImageView iv_right;
    }

    public interface OnItemClickLister {
        void onItemClick(ExamRecordBean examRecordBean, int position);
    }

}
