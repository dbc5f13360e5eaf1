/*
 * Binds each study plan entry to a list row, showing its title, a badge for plans dated today, a
 * status control and a space-joined line of sub-infos. getView fetches or recycles a row through
 * ViewHolder, fills it through initViews and then attaches a click listener. Both of those paths
 * read the item's numeric type, and the type's first decimal digit selects course, exam or
 * exercise handling. Status controls appear only for plans dated on the current day, judged
 * against TimeUtils' system time formatted with the shared dateFormat. A click opens a screen
 * picked by the full type code, either through an Intent or a router URI.
 */
package com.cydetec.zhidao.module.study.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.StudyPlanInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import com.cydetec.zhidao.module.examination.activity.DailyExerciseDetailActivity;
import com.cydetec.zhidao.module.examination.activity.MorningExamActivity;
import com.cydetec.zhidao.module.examination.activity.NormalExamActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StudyPlanListAdapter extends CommonAdapter<StudyPlanInfo> {

    /**
     * isToday uses this day-precision pattern. Formatting both instants with it drops the time of
     * day, so any two instants on the same local calendar day compare equal.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The three prefixes are compared with the first character of the type's decimal text. For
     * example, type 21 gives "21", whose prefix "2" selects the exam branch.
     */
    private final String TYPE_COURSE_PREFIX = "1";// 课程类型的计划前缀
    private final String TYPE_EXAM_PREFIX = "2";// 考试类型的计划前缀
    private final String TYPE_EXERCISE_PREFIX = "3";// 习题类型的计划前缀

    public StudyPlanListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each bind must set every text and visibility it may change. For
        // the same reason, updateStatus hides both status views before any branch turns one on.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_study_module_plan_list_item);
        initViews(holder, position);
        setClickListener(holder, position);
        return holder.getConvertView();
    }


    private void initViews(ViewHolder holder, int position) {
        StudyPlanInfo info = getItem(position);
        ((TextView) holder.getView(R.id.smli_title)).setText(info.getTitle());
        ((TextView) holder.getView(R.id.smli_icon)).setVisibility(isToday(info.getTheDate()) ? View.VISIBLE : View.GONE);
        updateStatus(holder, info);
        updateInfo(holder, info);
    }


    /**
     * Both instants are formatted in the default time zone. For example, 23:59 and 00:01 of the
     * next day give different strings, so the method returns false.
     */
    private boolean isToday(long targetTime) {
        String systemDate = dateFormat.format(new Date(TimeUtils.getSystemTime(context)));
        String newTargetDate = dateFormat.format(new Date(targetTime));
        return systemDate.equalsIgnoreCase(newTargetDate);
    }


    /**
     * String.valueOf of an int is never empty, so substring(0, 1) cannot fail here. A negative
     * type yields "-", which matches no prefix.
     */
    private String getTypePrefix(String type) {
        return type.substring(0, 1);
    }


    /**
     * 获取当前信息
     */
    private void updateInfo(ViewHolder holder, StudyPlanInfo info) {
        TextView infoView = holder.getView(R.id.smli_info);
        StringBuilder sb = new StringBuilder("");
        List<String> subInfos = info.getSubInfos();
        // A null or empty list leaves the info text empty, which clears whatever a recycled row
        // showed before.
        if (subInfos != null && !subInfos.isEmpty()) {
            for (String subInfo : info.getSubInfos()) {
                sb.append(subInfo);
                // 依次拼接，除最后一项外添加空格
                if (subInfos.indexOf(subInfo) != subInfos.size() - 1) {
                    sb.append(" ");
                }
            }
        }
        infoView.setText(sb.toString());
    }


    /**
     * 根据当前条目计划时间更新UI
     */
    private void updateStatus(ViewHolder holder, StudyPlanInfo info) {
        holder.getView(R.id.smli_status);
        TextView statusHintView = holder.getView(R.id.smli_status_hint);
        ImageView statusDoneView = holder.getView(R.id.smli_status_done);

        // 当前计划时间为当天，则需要判断当前状态
        if (isToday(info.getTheDate())) {
            // Both views are hidden first, so only the view a branch turns on is shown. A type
            // whose prefix is none of the three, or an exam state other than 0, 1 or 2, ends with
            // both views hidden.
            statusHintView.setVisibility(View.GONE);
            statusDoneView.setVisibility(View.GONE);

            // 根据不同类型更改提示
            String typePrefix = getTypePrefix(String.valueOf(info.getType()));
            // On the current day, a course plan shows the active-colored hint whatever its state.
            if (TYPE_COURSE_PREFIX.equalsIgnoreCase(typePrefix)) {
                // 课程类型
                setStatusHint(statusHintView, "观看", true);
            } else if (TYPE_EXAM_PREFIX.equalsIgnoreCase(typePrefix)) {
                // 考试类型
                int state = info.getState();
                if (state == 1) {
                    // 1已完成 显示一个打勾图标
                    statusDoneView.setVisibility(View.VISIBLE);
                } else if (state == 0) {
                    //0未完成 显示按钮（正常色）
                    setStatusHint(statusHintView, "考试", true);
                } else if (state == 2) {
                    //2过期 显示按钮（灰色）
                    setStatusHint(statusHintView, "考试", false);
                }
            } else if (TYPE_EXERCISE_PREFIX.equalsIgnoreCase(typePrefix)) {
                // 习题类型
                if (info.getState() == 1) {
                    // 1已完成 显示一个打勾图标
                    statusDoneView.setVisibility(View.VISIBLE);
                } else {
                    // Every exercise state other than 1 shows the active hint. Exams differ: their
                    // state 2 shows the hint greyed.
                    setStatusHint(statusHintView, "打卡", true);
                }
            }
        } else {
            // Plans dated on any other day show no status control.
            statusHintView.setVisibility(View.GONE);
            statusDoneView.setVisibility(View.GONE);
        }
    }


    private void setClickListener(ViewHolder holder, int position) {
        final StudyPlanInfo info = getItem(position);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read at click time from the item captured when the row was bound.
                // Each getView replaces the listener, so a recycled row never keeps a previous
                // item.
                int type = info.getType();
                String typePrefix = getTypePrefix(String.valueOf(type));
                // Only specific full codes navigate. For example, type 11 has prefix "1" but is
                // not 13, so clicking it does nothing.
                if (TYPE_COURSE_PREFIX.equalsIgnoreCase(typePrefix)) {
                    // 课程类型
                    if (type == 13) {
                        // 直播课
                        Intent intent = new Intent(context, LiveCourseDetailV2.class);
                        intent.putExtra("courseId", info.getConId());
                        context.startActivity(intent);
                    }
                } else if (TYPE_EXAM_PREFIX.equalsIgnoreCase(typePrefix)) {
                    // 考试类型
                    if (type == 21) {
                        // 考试
                        Intent intent = new Intent(context, NormalExamActivity.class);
                        intent.putExtra("examId", info.getConId());
                        context.startActivity(intent);
                    } else if (type == 22) {
                        // 早考场
                        Intent intent = new Intent(context, MorningExamActivity.class);
                        // This branch passes no id to the started screen, unlike the other
                        // branches.
                        context.startActivity(intent);
                    }
                } else if (TYPE_EXERCISE_PREFIX.equalsIgnoreCase(typePrefix)) {
                    // 习题类型
                    if (type == 31) {
                        // 单页习题（都是一单页习题的形式）
                        int id = info.getConId();
                        // A completed item (state 1) sends 1 as the again flag on the exercise
                        // route; any other state sends 0.
                        int again = info.getState() == 1 ? 1 : 0;
                        Router.create("lianjialink://zhidao/daily/oneExercise")
                                .with("daily_exe_id", Integer.valueOf(id))
                                .with("daily_exe_again", Integer.valueOf(again))
                                .navigate(context);
                    } else if (type == 32) {
                        // 习题集
                        Intent intent = new Intent(context, DailyExerciseDetailActivity.class);
                        intent.putExtra("daily_detail_id", info.getConId());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * When isMainColor is true, the hint gets the blue outline and blue text. When false, it gets
     * a grey fill and grey text, which is the expired-exam case.
     */
    private void setStatusHint(TextView hintView, String text, boolean isMainColor) {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(text);
        if (isMainColor) {
            hintView.setBackground(context.getResources().getDrawable(R.drawable.rect_0f88ee_hollow_corner_100_11bdf5));
            hintView.setTextColor(context.getResources().getColor(R.color.blue_0f88ee));
        } else {
            hintView.setBackground(context.getResources().getDrawable(R.drawable.shape_rect_corner_100_eeeeee));
            hintView.setTextColor(context.getResources().getColor(R.color.grey_9b9b9b));
        }
    }

}
