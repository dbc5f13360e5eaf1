/*
 * Binds each required course of the study page to a list row, showing its title and how much of it
 * was learned.
 */
package com.cydetec.zhidao.module.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.StudyCompulsoryInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;

/**
 * 学习页的必修课：课程名和学习进度
 */
public class StudyCompulsoryListAdapter extends CommonAdapter<StudyCompulsoryInfo> {

    public StudyCompulsoryListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes convertView so a recycled row's holder can be reused instead of inflating the
        // item layout again.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_study_module_compulsory_item);
        StudyCompulsoryInfo info = getItem(position);
        ((TextView) holder.getView(R.id.smci_title)).setText(info.getConTitle());
        ((TextView) holder.getView(R.id.smci_progress)).setText("已学习" + info.getProcess() + "%");
        return holder.getConvertView();
    }
}
