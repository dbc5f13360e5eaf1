/*
 * Draws one exam in the exam list: its name, the exam window when the exam is time-restricted, the
 * sign-up deadline when sign-up is needed, and its submission state. Tapping a row opens
 * NormalExamActivity for that exam. Times come in as epoch milliseconds and are shown in the
 * device's default time zone.
 */
package com.cydetec.zhidao.module.examination.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.ExamListItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.module.examination.activity.NormalExamActivity;
import com.cydetec.zhidao.module.examination.helper.NormalExamState;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExamListAdapter extends CommonAdapter<ExamListItemInfo> {

    /**
     * Month, day and time with a space before the time, used for the exam window and sign-up
     * deadline, e.g. "03月05日 09:30".
     */
    private SimpleDateFormat mExamTimeDF = new SimpleDateFormat("MM月dd日 HH:mm");

    /**
     * Same fields with no space, used only for the hand-in time.
     */
    private SimpleDateFormat mExamSubmittedTimeDF = new SimpleDateFormat("MM月dd日HH:mm");

    public ExamListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context,convertView,parent, R.layout.layout_examination_list_item);
        ExamListItemInfo item = getItem(position);
        initViews(viewHolder,item);
        return viewHolder.getConvertView();
    }

    private void initViews(ViewHolder viewHolder,final ExamListItemInfo item) {
        TextView mTitle = viewHolder.getView(R.id.eli_title);
        mTitle.setText(item.getName());
        TextView mExamTime = viewHolder.getView(R.id.eli_datetime);
        mExamTime.setVisibility(item.isRestrict() ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden, so hiding depends only on the restrict
        // flag.
        mExamTime.setText(mExamTimeDF.format(new Date(item.getBeginTime())) + " - " + mExamTimeDF.format(new Date(item.getEndTime())));
        TextView mSignUp = viewHolder.getView(R.id.eli_signup);
        mSignUp.setVisibility(item.isNeedSign() ? View.VISIBLE : View.GONE);
        mSignUp.setText(mExamTimeDF.format(new Date(item.getSignEndTime())) + "截止报名");
        TextView mSubmitTime = viewHolder.getView(R.id.eli_submit);
        // Only an exam in the ended state shows its hand-in time and the check-result label; every
        // other state reads "未交卷" and hides the label.
        if (NormalExamState.考试结束.code() == item.getState()) {
            mSubmitTime.setText(mExamSubmittedTimeDF.format(new Date(item.getDoneTime())) + "交卷");
        } else {
            mSubmitTime.setText("未交卷");
        }

        TextView mCheckResult = viewHolder.getView(R.id.eli_check);
        if (NormalExamState.考试结束.code() == item.getState()) {
            mCheckResult.setVisibility(View.VISIBLE);
        } else {
            mCheckResult.setVisibility(View.GONE);
        }

        // The tap handler is set again on each bind, so a recycled row opens the exam it now
        // shows, not the one it showed before.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NormalExamActivity.class);
                // The activity reads the exam to open from the "examId" extra.
                intent.putExtra("examId",item.getId());
                context.startActivity(intent);
            }
        });
    }
}
