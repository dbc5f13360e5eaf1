/*
 * Binds each offline training activity of the study page to a list row with three text fields,
 * title, time and address, each taken unchanged from the item.
 */
package com.cydetec.zhidao.module.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.OfflineTrainInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;

/**
 * 学习页的线下培训：名称、时间和地点
 */
public class StudyOfflineTrainListAdapter extends CommonAdapter<OfflineTrainInfo.Activity> {

    public StudyOfflineTrainListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes convertView so a recycled row's holder can be reused instead of inflating the
        // item layout again.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_study_module_offline_train_item);
        OfflineTrainInfo.Activity item = getItem(position);
        ((TextView) holder.getView(R.id.smoi_title)).setText(item.getTitle());
        ((TextView) holder.getView(R.id.smoi_time)).setText(item.getTime());
        ((TextView) holder.getView(R.id.smoi_address)).setText(item.getAddress());
        return holder.getConvertView();
    }
}
