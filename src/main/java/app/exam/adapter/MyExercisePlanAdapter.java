/*
 * Lists the user's own daily plans, where each row's type decides both what the row shows and
 * where taps lead. Type 1 rows show grasped versus new knowledge counts, type 2 rows show
 * completed sets, and both show either a text button or a finished image. Tapping the row opens
 * the daily detail route, and tapping the text button opens the exercise. For type 2 this goes
 * through openExercise, which shows a splash screen on the first entry of each day.
 */
package app.exam.adapter;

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
import com.cydetec.zhidao.module.examination.activity.DailyExerciseActivity;
import com.cydetec.zhidao.module.examination.activity.DailyExerciseSplashActivity;

import app.share.PreferenceHelper;
import app.share.TimeUtils2;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import java.util.Date;

public class MyExercisePlanAdapter extends BaseListAdapter<DailyExerciseClockInfo> {

    public MyExercisePlanAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(this.context, convertView, parent, R.layout.layout_my_exercise_plan_item);
        final DailyExerciseClockInfo info = this.getItem(position);

        TextView titleTv = holder.findView(R.id.tv_title);
        TextView pointTv = holder.findView(R.id.tv_point);
        TextView hitTv = holder.findView(R.id.tv_hit);
        ImageView finishIv = holder.findView(R.id.img_finish);
        titleTv.setText(info.getName());
        //1.学识 2.每日一练
        if (info.getType() == 1) {
            pointTv.setText(context.getString(R.string.daily_today_grasp, info.getGraspKnowledgeCount(), info.getNewKonwledgeCount()));
            // For example, 0 of 5 grasped shows the clock-in text, 3 of 5 shows the continue text,
            // and 5 of 5 shows the finished image. 0 of 0 takes this first branch because the zero
            // check comes first.
            if (info.getGraspKnowledgeCount() == 0) {// 0则显示打卡
                finishIv.setVisibility(View.GONE);
                hitTv.setVisibility(View.VISIBLE);
                hitTv.setText("打卡");
            } else if (info.getGraspKnowledgeCount() > 0 && info.getGraspKnowledgeCount() < info.getNewKonwledgeCount()) {// 部分掌握则显示继续
                finishIv.setVisibility(View.GONE);
                hitTv.setVisibility(View.VISIBLE);
                hitTv.setText("继续");
            } else if (info.getGraspKnowledgeCount() >= info.getNewKonwledgeCount()) {// 掌握数>=新课数量则为完成了  就出现完成按钮
                finishIv.setVisibility(View.VISIBLE);
                hitTv.setVisibility(View.GONE);
            }
        } else if (info.getType() == 2) {
            pointTv.setText(context.getString(R.string.daily_today_finish, info.getCompleteSet()));
            if (info.getCompleteSet() == 0) {// 0则显示打卡
                finishIv.setVisibility(View.GONE);
                hitTv.setVisibility(View.VISIBLE);
                hitTv.setText("打卡");
            } else {// 大于0则是完成
                finishIv.setVisibility(View.VISIBLE);
                hitTv.setVisibility(View.GONE);
            }
        }

        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getType() == 1) {
                    Router.create("zdapp://zhidao/daily/detail")
                            .with("daily_detail_id", info.getId())
                            .navigate(context);
                } else if (info.getType() == 2) {
                    Router.create("zdapp://zhidao/daily/detail")
                            .with("daily_detail_id", -1)
                            .navigate(context);

                }
            }
        });

        // Finished rows hide this button, so for type 1 and 2 rows this listener can only be
        // tapped while the plan is unfinished.
        hitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getType() == 1) {
                    // Type 1 opens the single exercise route with the plan id and daily_exe_again
                    // set to 0.
                    Router.create("zdapp://zhidao/daily/oneExercise")
                            .with("daily_exe_id", info.getId())
                            .with("daily_exe_again", 0)
                            .navigate(context);
                } else if (info.getType() == 2) {
                    openExercise(info);
                }
            }
        });
        return holder.getRootView();
    }

    /**
     * Starts the type 2 exercise, passing the plan's answer count under daily_exercise_count to
     * whichever screen opens.
     */
    private void openExercise(DailyExerciseClockInfo info) {
        Bundle bundle = new Bundle();
        bundle.putInt("daily_exercise_count", info.getAnswerNum());
        // The last entry day is kept in preferences as a start-of-day time. Today is taken from
        // TimeUtils2.getServerTimeMillis and cut to its start before the two are compared.
        long lastTime = PreferenceHelper.getInstance().getLong("daily_exercise_last_time");
        Date currentDate = new Date(TimeUtils2.getServerTimeMillis(context));
        Date startDate = TimeUtils2.getStartOfDay(currentDate);
        // 如果非同一天，打开闪屏
        if (!TimeUtils2.isSameDay(lastTime, startDate.getTime())
        ) {
            // Today's start is stored before the splash opens, so further taps on the same day go
            // straight to the exercise screen.
            PreferenceHelper.getInstance().putLong("daily_exercise_last_time"
                    , startDate.getTime());
            Intent intent = new Intent(context, DailyExerciseSplashActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, DailyExerciseActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
