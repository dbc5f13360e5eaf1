/*
 * Lists cities and marks one as selected with a check image and blue text: the first row while the
 * public nowCity is empty, otherwise every row whose name equals nowCity.
 */
package com.cydetec.zhidao.module.examination.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.CityInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;

public class DailyExeCityAdapter extends CommonAdapter<CityInfo> {

    /**
     * A new value shows only once rows are rebound, for example after notifyDataSetChanged.
     */
    public String nowCity = "";

    public DailyExeCityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_daily_exercise_city_item);

        CityInfo info = getItem(position);

        TextView tvCity = holder.getView(R.id.tv_city);
        tvCity.setText(info.getName());

        ImageView imgCity = holder.getView(R.id.img_right);

        //当前城市为空时默认选中第一个，否则选中与当前城市一致的
        if (TextUtils.isEmpty(nowCity)){
            // Both branches set visibility and color because the holder may be a recycled row
            // still showing another row's state.
            if (position == 0) {
                imgCity.setVisibility(View.VISIBLE);
                tvCity.setTextColor(context.getResources().getColor(R.color.blue_0f88ee));
            }else {
                imgCity.setVisibility(View.GONE);
                tvCity.setTextColor(context.getResources().getColor(R.color.black_333333));
            }
        }else {
            // Exact, case-sensitive match; if nowCity names no listed city no row is marked, and
            // duplicate names are all marked.
            if (info.getName().equals(nowCity)){
                imgCity.setVisibility(View.VISIBLE);
                tvCity.setTextColor(context.getResources().getColor(R.color.blue_0f88ee));
            }else {
                imgCity.setVisibility(View.GONE);
                tvCity.setTextColor(context.getResources().getColor(R.color.black_333333));
            }
        }

        return holder.getConvertView();
    }
}
