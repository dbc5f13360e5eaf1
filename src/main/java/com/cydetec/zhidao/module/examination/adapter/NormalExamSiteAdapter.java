/*
 * Lists exam sites with sign-up counts and lets the user pick one by tapping its icon. The choice
 * is kept as a list index in mSelPosition; each tap stores the new index and redraws the list so
 * the earlier choice reverts to the unselected icon. getSelectedPosition hands that index to
 * callers, -1 while nothing is chosen. Sites whose sign-up count equals their capacity show a full
 * icon and cannot be picked.
 */
package com.cydetec.zhidao.module.examination.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.NormalExamSiteInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;

/**
 * 地点界面Adapter
 */

public class NormalExamSiteAdapter extends CommonAdapter<NormalExamSiteInfo>{

    /**
     * 当前选定位置
     */
    private int mSelPosition = -1;

    public NormalExamSiteAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_exam_site_item);
        final TextView title = holder.getView(R.id.esi_title);
        final TextView address = holder.getView(R.id.esi_address);
        final TextView signStatus = holder.getView(R.id.esi_sign_status);
        final ImageView icon = holder.getView(R.id.esi_icon);

        final NormalExamSiteInfo info = getItem(position);

        // Site names are cut to 12 characters through getValue; addresses are shown in full.
        title.setText(getValue(info.getName(), 12));
        address.setText(info.getAddress());

        int sigh = info.getSignNum();
        int total = info.getPerson();
        // Equal sign-up count and capacity marks the site full; the icon listener is cleared so a
        // reused row cannot be selected.
        if (sigh == total) {
            signStatus.setText("报名已满");
            icon.setImageResource(R.mipmap.icon_yiman);
            icon.setOnClickListener(null);
        } else {
            if (mSelPosition == position) {
                icon.setImageResource(R.mipmap.icon_xuanzhong);
            } else {
                icon.setImageResource(R.mipmap.icon_xuanze);
            }
            // Example: 3 sign-ups of 10 places shows "3/10人已报名".
            signStatus.setText(sigh + "/" + total + "人已报名");

            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelPosition = position;
                    // The whole list is redrawn, not just this row, so the previously selected row
                    // also switches back to the unselected icon.
                    notifyDataSetChanged();
                }
            });
        }

        return holder.getConvertView();
    }

    /**
     * Null or empty gives "-"; longer values keep the first len characters plus "...", e.g. a
     * 15-character name with len 12 becomes 12 characters and "...", while a 12-character name is
     * unchanged.
     */
    private String getValue(String value, int len) {
        if (TextUtils.isEmpty(value)) {
            return "-";
        }
        if (value.length() > len) {
            return value.substring(0, len) + "...";
        } else {
            return value;
        }
    }

    /**
     * The value is an index into the current items, not a site object; -1 means no site has been
     * tapped.
     */
    public int getSelectedPosition() {
        return mSelPosition;
    }

}
