/*
 * A list adapter that shows a fixed array of integer amounts as "￥ " labels and gives the selected
 * one a different background. setSelectedPosition stores both the index and the amount found
 * there, then refreshes the list. getView highlights a row by comparing that row's amount with the
 * stored amount, not by comparing indexes.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetec.zhidao.R;

@Deprecated
public class LiveRewardMoneySelectAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private int mSelectItem;
    /**
     * Holds -1 until the first call to setSelectedPosition.
     */
    private int selectedPos = -1;
    private Drawable selectedDrawble;
    private Drawable normalDrawbleId;
    private int[] moneys;

    public LiveRewardMoneySelectAdapter(Context context, int[] data) {
        this.mInflater = LayoutInflater.from(context);
        this.moneys = data;
        selectedDrawble = context.getResources().getDrawable(R.drawable.rect_0f88ee_hollow_corner_4_selected);
        normalDrawbleId = context.getResources().getDrawable(R.drawable.rect_0f88ee_hollow_corner_4);
    }

    public int getCount() {
        return moneys.length;
    }

    public Object getItem(int position) {
        return moneys[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final int money = moneys[position];
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_livecourse_moneyseletc_item, null);
            holder.moneyamount = (TextView) convertView.findViewById(R.id.tv_live_reward_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The match is by amount, so equal amounts highlight together. For example, with data {10,
        // 20, 10}, selecting position 0 stores 10 and highlights rows 0 and 2. Before any
        // selection the stored amount is 0, so a row whose amount is 0 is drawn as selected.
        if (mSelectItem == money) {
            holder.moneyamount.setBackground(selectedDrawble);
        } else {
            holder.moneyamount.setBackground(normalDrawbleId);
        }
        holder.moneyamount.setText("￥ " + moneys[position]);
        return convertView;
    }

    public void setSelectedPosition(int position) {
        // The index is recorded even when it is past the end of the array. The stored amount and
        // the refresh change only when the position is in range.
        selectedPos = position;
        if (moneys != null && position < moneys.length) {
            selectedPos = position;
            mSelectItem = moneys[position];
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPos;
    }


    class ViewHolder {
        TextView moneyamount;
    }
}
