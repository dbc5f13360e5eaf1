/*
 * Row view for one daily exercise plan entry. bindClockInfo sets the title, the progress text and
 * the right-hand action (a label or a finished icon) from the plan type. It also installs two
 * click targets: the whole row opens the plan's detail route, and the action label starts the
 * exercise. Type 1 plans go through router routes carrying the plan id. Type 2 plans open detail
 * with id -1 and start the exercise through activities, showing a splash screen the first time
 * each day.
 */
package com.cydetec.zhidao.module.examination.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.DailyExerciseClockInfo;
import com.cydetec.zhidao.module.examination.activity.DailyExerciseActivity;
import com.cydetec.zhidao.module.examination.activity.DailyExerciseSplashActivity;

import app.share.PreferenceHelper;
import app.share.TimeUtils2;

import java.util.Date;

public class DailyExerciseMyPlanItemView extends RelativeLayout {

    TextView titleText;
    TextView pointText;
    TextView actionText;
    ImageView finishIcon;

    public DailyExerciseMyPlanItemView(Context context) {
        this(context, null);
    }

    public DailyExerciseMyPlanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setupLayoutTransition(context);

    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_my_exercise_plan_item, this);
        finishIcon = findViewById(R.id.img_finish);
        titleText = findViewById(R.id.tv_title);
        pointText = findViewById(R.id.tv_point);
        actionText = findViewById(R.id.tv_hit);

    }

    private void setupLayoutTransition(Context context) {
        // LayoutTransition animates the children when the action label or finish icon is shown or
        // hidden.
        setLayoutTransition(new LayoutTransition());
    }

    public void bindClockInfo(final DailyExerciseClockInfo info) {
        titleText.setText(info.getName());
        // Type 1 compares mastered against new knowledge counts. A count of 0 shows 打卡, a count
        // between 0 and the target shows 继续, and reaching or passing the target shows the finish
        // icon. Example: 3 of 10 shows 继续 and 10 of 10 shows the icon; with 0 of 0 the first
        // branch wins and shows 打卡.
        if (info.getType() == 1) {
            pointText.setText(getContext().getString(R.string.daily_today_grasp, info.getGraspKnowledgeCount(), info.getNewKonwledgeCount()));
            if (info.getGraspKnowledgeCount() == 0) {
                finishIcon.setVisibility(GONE);
                actionText.setVisibility(VISIBLE);
                actionText.setText("打卡");
            } else if (info.getGraspKnowledgeCount() > 0 && info.getGraspKnowledgeCount() < info.getNewKonwledgeCount()) {
                finishIcon.setVisibility(GONE);
                actionText.setVisibility(VISIBLE);
                actionText.setText("继续");
            } else if (info.getGraspKnowledgeCount() >= info.getNewKonwledgeCount()) {
                finishIcon.setVisibility(VISIBLE);
                actionText.setVisibility(GONE);
            }
        } else if (info.getType() == 2) {
            pointText.setText(getContext().getString(R.string.daily_today_finish, info.getCompleteSet()));
            finishIcon.setVisibility(GONE);
            if (info.getCompleteSet() == 0) {
                finishIcon.setVisibility(GONE);
                actionText.setVisibility(VISIBLE);
                actionText.setText("打卡");
            } else {
                finishIcon.setVisibility(GONE);
                actionText.setVisibility(VISIBLE);
                actionText.setText("继续");
            }
        }

        // The listeners capture this info and are replaced on every bind, so a reused row acts on
        // the latest entry.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getType() == 1) {
                    Router.create("zdapp://zhidao/daily/detail")
                            .with("daily_detail_id", info.getId())
                            .navigate(getContext());
                } else if (info.getType() == 2) {
                    Router.create("zdapp://zhidao/daily/detail")
                            .with("daily_detail_id", -1)
                            .navigate(getContext());
                }
            }
        });
        actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getType() == 1) {
                    Router.create("zdapp://zhidao/daily/oneExercise")
                            .with("daily_exe_id", info.getId())
                            .with("daily_exe_again", 0)
                            .navigate(getContext());
                } else if (info.getType() == 2) {
                    openExercise(info);
                }
            }
        });
    }

    private void openExercise(DailyExerciseClockInfo info) {
        Bundle bundle = new Bundle();
        // The answer count is passed to whichever activity opens next.
        bundle.putInt("daily_exercise_count", info.getAnswerNum());

        // The stored value is the start of the last day the splash was shown, in server time, and
        // it is compared with today's start through isSameDay. Example: if yesterday's start is
        // stored, the first tap today saves today's start and opens the splash. Later taps today
        // go straight to the exercise.
        long lastTime = PreferenceHelper.getInstance().getLong("daily_exercise_last_time");
        Date currentDate = TimeUtils2.getStartOfDay(new Date(TimeUtils2.getServerTimeMillis(getContext())));
        if (!TimeUtils2.isSameDay(lastTime, currentDate.getTime())) {
            PreferenceHelper.getInstance().putLong("daily_exercise_last_time", currentDate.getTime());
            Intent intent = new Intent(getContext(), DailyExerciseSplashActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), DailyExerciseActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }
    }

}
