/*
 * Binds daily exercise plans to list rows showing title, total question amount, finished-day count
 * and participant avatars, and opens the plan's detail page through the router when a row is
 * tapped.
 */
package com.cydetec.zhidao.module.examination.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.DailyExerciseDetailInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.module.examination.view.DailyExerciseAvatarsView;

public class DailyExeListAdapter extends CommonAdapter<DailyExerciseDetailInfo> {


    public DailyExeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.get(context,convertView,parent,R.layout.layout_exercise_plan_item);

        // Declared final so the click listener below can capture it; each bind installs a new
        // listener for its own item.
        final DailyExerciseDetailInfo info = getItem(position);

        TextView tvTitle = holder.getView(R.id.tv_course_title);
        TextView tvPoint = holder.getView(R.id.tv_point);
        TextView tvDay = holder.getView(R.id.tv_day);
        DailyExerciseAvatarsView avatarsView = holder.getView(R.id.view_avatars);

        //试题总数
        tvPoint.setText(context.getString(R.string.daily_exe_point,info.getTotalAmount()));

        // The day text is only shown when the daily amount is positive; otherwise it is cleared.
        if (info.getDailyAmount()>0){
            // The text formats the finished-day count, not the daily amount that gates it.
            tvDay.setText(context.getString(R.string.daily_exe_day,info.getFinishDayCount()));
        }else{
            // Cleared explicitly so a recycled row does not keep the previous plan's day text.
            tvDay.setText("");
        }

        tvTitle.setText(info.getName());
        avatarsView.showParticipants(info.getPhotos(),info.getSubscribeCount());

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Sends the plan id under daily_detail_id, the same route and key
                // DailyExeMyPlanAdapter uses for type 1 plans.
                bundle.putInt("daily_detail_id",info.getId());

                Router.create("lianjialink://zhidao/daily/detail")
                        .with(bundle)
                        .navigate(context);

            }
        });

        return holder.getConvertView();
    }


}
