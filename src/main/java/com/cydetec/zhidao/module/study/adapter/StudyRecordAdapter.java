/*
 * List adapter for a study record grouped by day. Each row shows the day's duration text, the date
 * (or "今天" for the current day), and a vertical group with one StudyModuleRecordItem per record of
 * that day. The formatted date is also written back into the day item through setDate.
 */
package com.cydetec.zhidao.module.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.sdk.push.util.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.StudyRecordDayItemInfo;
import com.cydetec.zhidao.bean.study.StudyRecordItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.module.study.view.StudyModuleRecordItem;

public class StudyRecordAdapter extends CommonAdapter<StudyRecordDayItemInfo> {
    public StudyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItem(position) == null) {
            return null;
        }
        StudyRecordDayItemInfo info = getItem(position);
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_study_list_item);
        initViews(holder, info);
        return holder.getConvertView();
    }

    private void initViews(ViewHolder holder, StudyRecordDayItemInfo info) {
        // 当天时长
        TextView mDurationTv = holder.getView(R.id.tv_durtion);
        holder.getConvertView().setVisibility(info.getLearnDate() > 60000 ? View.VISIBLE : View.GONE);
        String durationStr = info.getDurationTxt();
        SensitiveDataMonitor.monitor(durationStr);
        mDurationTv.setText(durationStr);
        TextView mDateTv = holder.getView(R.id.tv_date);
        String dateStr;
        // 判断当前日期
        if (TimeUtils.isTheSameDay(info.getLearnDate(), TimeUtils.getSystemTime(null))) {
            // Only the current day by system time gets "今天"; every other day gets the full
            // year-month-day form, even within this year.
            dateStr = "今天";
        } else {
            dateStr = TimeUtils.milliseconds2String(info.getLearnDate(), "yyyy年MM月dd日");
        }
        // The item keeps the same text that is shown in the row.
        info.setDate(dateStr);
        SensitiveDataMonitor.monitor(dateStr);
        mDateTv.setText(dateStr);
        // 针对不同的学习情况
        if (CollectionUtil.isEmpty(info.getItems())) {
            // The item group is cleared before returning, so a recycled row with no items shows
            // no old item views.
            ((LinearLayout) holder.getView(R.id.ll_item_group)).removeAllViews();
            return;
        }
        LinearLayout mItemGroupLl = holder.getView(R.id.ll_item_group);
        // Old child views are removed before new ones are added, so a reused row never stacks
        // records from an earlier bind.
        mItemGroupLl.removeAllViews();
        // A fresh item view is built for each record on every bind; the second setData argument is
        // true only for the last record, e.g. with 3 records only index 2 gets true.
        for (int i = 0; i < info.getItems().size(); i++) {
            StudyModuleRecordItem mStudyModuleRecordItem = new StudyModuleRecordItem(context);
            StudyRecordItemInfo item = info.getItems().get(i);
            mStudyModuleRecordItem.setData(item, i == info.getItems().size() - 1);
            mItemGroupLl.addView(mStudyModuleRecordItem);
        }
    }
}
