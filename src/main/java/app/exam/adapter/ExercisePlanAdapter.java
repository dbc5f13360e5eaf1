/*
 * Lists daily exercise plans, each row showing its title, total points, finished-day count,
 * participant avatars and a right-hand label whose wording depends on the mode passed to the
 * constructor. Tapping a row opens the daily detail screen through the router, with the plan id in
 * a bundle.
 */
package app.exam.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.DailyExerciseDetailInfo;
import com.cydetec.zhidao.module.examination.view.DailyExerciseAvatarsView;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

public class ExercisePlanAdapter extends BaseListAdapter<DailyExerciseDetailInfo> {

    /**
     * Mode 1 makes each row's label read a fixed detail text in blue; any other value shows the
     * finish count in orange instead.
     */
    private int exerciseMode = 1;

    public ExercisePlanAdapter(Context context, int exerciseMode) {
        super(context);
        this.exerciseMode = exerciseMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(this.context, convertView, parent, R.layout.layout_exercise_plan_item);
        // The item is final so that the click listener created below can read it after getView
        // returns.
        final DailyExerciseDetailInfo detail = this.getItem(position);
        TextView titleTV = holder.findView(R.id.tv_course_title);
        TextView pointTV = holder.findView(R.id.tv_point);
        TextView dayTV = holder.findView(R.id.tv_day);
        TextView detailTV = holder.findView(R.id.tv_detail);
        if (exerciseMode == 1) {
            detailTV.setText("详情");
            detailTV.setTextColor(context.getResources().getColor(R.color.blue_0f88ee));
        } else {
            detailTV.setText(context.getString(R.string.daily_exe_finish_count, detail.getFinishCount()));
            detailTV.setTextColor(context.getResources().getColor(R.color.orange_e3602f));
        }
        DailyExerciseAvatarsView avatars = holder.findView(R.id.view_avatars);
        pointTV.setText(context.getString(R.string.daily_exe_point, detail.getTotalAmount()));
        // dayTV shows the finished-day count only when the daily amount is positive; otherwise it
        // is cleared.
        if (detail.getDailyAmount() > 0) {
            dayTV.setText(context.getString(R.string.daily_exe_day, detail.getFinishDayCount()));
        } else {
            // Clearing matters because ViewHolder.obtain may hand back a recycled row that still
            // holds another plan's day text.
            dayTV.setText("");
        }
        titleTV.setText(detail.getName());
        avatars.showParticipants(detail.getPhotos(), detail.getSubscribeCount());
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id travels under the daily_detail_id key, the same key MyExercisePlanAdapter
                // uses for this route.
                bundle.putInt("daily_detail_id", detail.getId());
                Router.create("zdapp://zhidao/daily/detail")
                        .with(bundle)
                        .navigate(context);
            }
        });
        return holder.getRootView();
    }
}
