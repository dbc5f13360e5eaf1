/*
 * Binds the user's daily exercise plans, each of type 1 or 2, to rows with a progress line and
 * either an action label or a finished image. Type 1 progress compares grasped against new
 * knowledge points, while type 2 counts completed sets. Tapping a row opens the detail route, with
 * the plan id for type 1 and -1 for type 2. Tapping the action label opens the single-exercise
 * route for type 1, and for type 2 goes through jumpDailyExe, which shows a splash screen on the
 * first entry of each day and the exercise screen otherwise.
 */
package com.cydetec.zhidao.module.examination.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.DailyExerciseClockInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.module.examination.activity.DailyExerciseActivity;
import com.cydetec.zhidao.module.examination.activity.DailyExerciseSplashActivity;

import java.util.Date;

public class DailyExeMyPlanAdapter extends CommonAdapter<DailyExerciseClockInfo> {


    public DailyExeMyPlanAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.get(context,convertView,parent,R.layout.layout_my_exercise_plan_item);

        final DailyExerciseClockInfo info = getItem(position);

        //标题
        TextView tvTitle = holder.getView(R.id.tv_title);
        //知识点
        TextView tvPoint = holder.getView(R.id.tv_point);
        //打卡，继续
        TextView tvHit = holder.getView(R.id.tv_hit);
        //完成
        ImageView imgFinish = holder.getView(R.id.img_finish);


        tvTitle.setText(info.getName());

        // Rows of any other type skip both branches, so their progress text and label keep
        // whatever the recycled view held.
        if (info.getType() == 1){

            tvPoint.setText(context.getString(R.string.daily_today_grasp,info.getGraspKnowledgeCount(),info.getNewKonwledgeCount()));

            //掌握知识点数为0，显示打卡
            if (info.getGraspKnowledgeCount() == 0){
                imgFinish.setVisibility(View.GONE);
                tvHit.setVisibility(View.VISIBLE);
                tvHit.setText("打卡");

                //掌握知识点数大于0，小于总数，显示继续
            }else if (info.getGraspKnowledgeCount()>0 && info.getGraspKnowledgeCount()<info.getNewKonwledgeCount()){
                imgFinish.setVisibility(View.GONE);
                tvHit.setVisibility(View.VISIBLE);
                tvHit.setText("继续");
            //掌握知识点数大于等于总数，显示完成
            }else if (info.getGraspKnowledgeCount()>= info.getNewKonwledgeCount()){
                imgFinish.setVisibility(View.VISIBLE);
                tvHit.setVisibility(View.GONE);
            }

        }else if (info.getType() == 2){

            tvPoint.setText(context.getString(R.string.daily_today_finish,info.getCompleteSet()));

            //完成套数为0，显示打卡
            if (info.getCompleteSet() == 0){
                imgFinish.setVisibility(View.GONE);
                tvHit.setVisibility(View.VISIBLE);
                tvHit.setText("打卡");

            }else {
                //完成
                imgFinish.setVisibility(View.VISIBLE);
                tvHit.setVisibility(View.GONE);
            }


        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getType() == 1){
                    //跳转到详情
                    Router.create("lianjialink://zhidao/daily/detail")
                            .with("daily_detail_id",info.getId())
                            .navigate(context);

                }else if (info.getType() == 2){
                    //跳转到详情，id为-1
                    Router.create("lianjialink://zhidao/daily/detail")
                            .with("daily_detail_id",-1)
                            .navigate(context);
                }
            }
        });

        // Both listeners are set on every bind, replacing the ones a recycled row carried.
        tvHit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 goes straight to the one-exercise route for this plan; types other than 1
                // and 2 do nothing.
                if (info.getType() == 1){

                    Router.create("lianjialink://zhidao/daily/oneExercise")
                            .with("daily_exe_id",info.getId())
                            .with("daily_exe_again",0)
                            .navigate(context);

                }else if (info.getType() == 2){

                    //进入考题
                    jumpDailyExe(info);
                }
            }
        });

        return holder.getConvertView();
    }

    /**
     * Reads the last entry day from preferences, compares it with the start of today taken from
     * TimeUtils.getSystemTime, and chooses the splash or the exercise screen; both receive the
     * answer count in daily_exercise_count.
     */
    private void jumpDailyExe(DailyExerciseClockInfo info) {

        Bundle bundle = new Bundle();

        //考题数量
        bundle.putInt("daily_exercise_count",info.getAnswerNum());

        //判断当前日期和上次保存日期是否相同
        long lastTime = PreferencesUtil.getInstance().getPrefLong("daily_exercise_last_time");

        // Truncating to the start of the day makes the stored value the same for every entry on
        // one day.
        Date nowDate = TimeUtils.getTimeZeroOfThisDay(new Date(TimeUtils.getSystemTime(context)));
        //本次进入日期
        long nowTime = nowDate.getTime();


        //和上次进入日期不一致，展示启动页面
        if (!TimeUtils.isTheSameDay(lastTime,nowTime)){

            //保存本次的进入时间
            PreferencesUtil.getInstance().setPrefLong("daily_exercise_last_time",nowTime);

            Intent intent = new Intent(context, DailyExerciseSplashActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);

        }else {

            Intent intent = new Intent(context, DailyExerciseActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }




    }

}
