/*
 * Renders a card of daily study tasks: a header link to the full task page, an add-exercise entry,
 * and a container that holds one inflated row per task plus an optional "more tasks" row. Callers
 * pick a mode: setTasks replaces all rows, showMoreTasks shows the empty hint with only the more
 * row, and appendTaskList drops the more row and adds rows after the existing ones. Each row is
 * bound through a switch on projectType to a bind helper that fills its time tag, time text, role
 * and status views, and to a click handler that opens the matching screen or route. The more row
 * is inflated once and reused, and its click goes to the listener given to setListener.
 */
package com.cydetec.zhidao.module.study.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.net.ApiConfig;

import app.ui.DebouncedClickListener;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.DailyTaskInfo;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import com.cydetec.zhidao.module.examination.activity.NormalExamActivity;
import com.cydetec.zhidao.module.passTask.activity.PassTaskBookActivity;
import com.cydetec.zhidao.module.study.activity.StudyTaskPageActivity;
import com.cydetec.zhidao.webview.WebViewActivity;

import com.cydetec.common.ui.utils.ToastUtil;

import java.util.List;

import com.cydetec.zhidao.module.passTask.helper.PassTaskHelper;

import app.listener.ExerciseClickListener;

public class StudyModuleDailyTask extends LinearLayout {
    /**
     * Shown only by showMoreTasks; hideAll hides it again at the start of each mode change.
     */
    private TextView emptyHintView;
    /**
     * Never made visible in this class; hideAll only hides it.
     */
    private LinearLayout exerciseView;
    /**
     * Holds task rows in list order, with the cached more row last when one is present.
     */
    private LinearLayout taskContainer;

    /**
     * May be null; while it is null, clicks on the more row do nothing.
     */
    private ExerciseClickListener listener;
    /**
     * Inflated on the first addMoreItem call and reused afterwards, so it must be detached from
     * taskContainer before it is added again.
     */
    private View moreItemView;

    public StudyModuleDailyTask(Context context) {
        this(context, null);
    }

    public StudyModuleDailyTask(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyModuleDailyTask(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the layout's children to this view, which is why
        // initViews can find them by id right after.
        LayoutInflater.from(context).inflate(R.layout.layout_study_module_daily_task, this);
        initViews();
    }

    /**
     * Looks up the child views and wires the header's view-all link to the task page activity and
     * the add-exercise entry to the exercise list route; both use debounced listeners, so repeated
     * fast taps open only one screen.
     */
    private void initViews() {
        TextView tvAll = findViewById(R.id.tv_all);
        emptyHintView = findViewById(R.id.tv_empty_hint);
        exerciseView = findViewById(R.id.view_exercise);
        LinearLayout addExerciseView = findViewById(R.id.view_add_exercise);
        taskContainer = findViewById(R.id.view_container);

        tvAll.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), StudyTaskPageActivity.class);
                getContext().startActivity(intent);
            }
        });
        addExerciseView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                Router.create("zdapp://zhidao/daily/exerciseList").navigate(getContext());
            }
        });
    }

    /**
     * Shows the empty hint and a container that holds only the more row, for example "has 3 tasks"
     * when moreCount is 3; any earlier task rows are discarded.
     */
    public void showMoreTasks(int moreCount) {
        hideAll();

        emptyHintView.setVisibility(VISIBLE);
        taskContainer.setVisibility(VISIBLE);

        // Clears the container so the reused more row is detached before addMoreItem adds it back;
        // adding a view that still has a parent throws.
        taskContainer.removeAllViews();
        addMoreItem(moreCount);
    }

    /**
     * Unlike setTasks this keeps the rows already shown and leaves the other views as they are; it
     * removes the more row first so the new rows follow the old ones, and it does not add the more
     * row back.
     */
    public void appendTaskList(List<DailyTaskInfo> tasks) {
        taskContainer.setVisibility(VISIBLE);

        taskContainer.removeView(moreItemView);

        addTaskItems(tasks);
    }

    /**
     * Replaces the whole list: every section is hidden, the container is shown and cleared, then
     * one row per task is added, followed by the more row only when moreCount is above zero. With
     * moreCount 0 no more row is shown, and with an empty or null list the container ends up
     * empty.
     */
    public void setTasks(List<DailyTaskInfo> taskList, int moreCount) {
        hideAll();
        taskContainer.setVisibility(VISIBLE);

        // Clearing also detaches the cached more row, so addMoreItem can attach it again without
        // an error.
        if (taskContainer.getChildCount() > 0) {
            taskContainer.removeAllViews();
        }
        addTaskItems(taskList);
        if (moreCount > 0) {
            addMoreItem(moreCount);
        }
    }

    /**
     * Reuses the single more row, sets its label to the count-formatted string and appends it at
     * the end of the container. The caller must make sure the row is not still attached.
     */
    private void addMoreItem(final int moreCount) {
        if (moreItemView == null) {
            moreItemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_daily_study_task_more_item, taskContainer, false);
        }
        // The format string receives moreCount, so a count of 5 fills 5 into the label text.
        String hint = getContext().getResources().getString(R.string.study_has_x_task, moreCount);
        TextView tvName = moreItemView.findViewById(R.id.tv_name);
        tvName.setText(hint);
        // Each call replaces the earlier click listener, so the count reported to the listener is
        // always the one given to the latest call.
        tvName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadFutureTasks(moreCount);
                }
            }
        });
        taskContainer.addView(moreItemView);
    }

    /**
     * Inflates one row per task, fills the shared name and action views, then chooses per-type
     * visibility, binding and click target by projectType. A type with no matching case keeps the
     * row's inflated defaults and gets no click handler, but it is still added. A null or empty
     * list adds nothing.
     */
    private void addTaskItems(List<DailyTaskInfo> tasks) {
        if (CollectionUtil.isEmpty(tasks)) {
            return;
        }
        for (DailyTaskInfo task : tasks) {
            // attachToRoot is false so the container's layout params are applied while the row
            // stays detached until addView below.
            View taskView = LayoutInflater.from(getContext()).inflate(R.layout.layout_daily_study_task_item, taskContainer, false);

            TextView tvName = taskView.findViewById(R.id.tv_name);
            TextView tvTag = taskView.findViewById(R.id.tv_tag);
            TextView stateTag = taskView.findViewById(R.id.tv_time);
            TextView tvRole = taskView.findViewById(R.id.tv_role);
            TextView tvStatus = taskView.findViewById(R.id.tv_status);
            ProgressBar progressBar = taskView.findViewById(R.id.bar_progress);
            TextView tvProgress = taskView.findViewById(R.id.tv_progress);
            TextView tvAction = taskView.findViewById(R.id.tv_action);

            // The name is the type tag in brackets followed by the title; tag "Live" and title
            // "Java Basics" give "[Live] Java Basics", a title alone gives just the title, and if
            // both are empty the name is blank.
            String name = "";
            if (!TextUtils.isEmpty(task.projectTypeTag)) {
                name = "[" + task.projectTypeTag + "] ";
            }
            if (!TextUtils.isEmpty(task.title)) {
                name = name + task.title;
            }
            tvName.setText(name);

            DailyTaskInfo.TimeContext timeContext = task.timeContext;
            if (timeContext != null) {
                // An operateValue of 7 draws the action label in the checked style, with blue text
                // and a check icon instead of the outlined background.
                setOperateText(tvAction, timeContext.operateTxt, timeContext.operateValue == 7);
            } else {
                tvAction.setVisibility(GONE);
            }

            // Captured as a final local so the click handlers created below can read it after the
            // loop moves on.
            final String projectId = task.projectId;

            // Each case first hides the views its type does not use, then lets its bind helper
            // show the others; when timeContext is null the bind helper returns early and the
            // remaining views keep their inflated visibility.
            switch (task.projectType) {
                case 2:
                    progressBar.setVisibility(GONE);
                    tvProgress.setVisibility(GONE);
                    // 直播任务
                    bindLiveInfo(task, tvAction, tvTag, stateTag, tvRole, tvStatus);
                    taskView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onValidClick(View v) {
                            Intent intent = new Intent(getContext(), LiveCourseDetailV2.class);
                            intent.putExtra("courseId", projectId);
                            getContext().startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    progressBar.setVisibility(GONE);
                    tvProgress.setVisibility(GONE);
                    tvRole.setVisibility(GONE);
                    tvStatus.setVisibility(GONE);
                    // 地图规划任务
                    bindMapInfo(task, tvTag, stateTag);
                    taskView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onValidClick(View v) {
                            Router.create("zdapp://zhidao/web/index")
                                    .with("openUrl", ApiConfig.getInstance().getZUrl() + "/wechat/map/planList/" + projectId)
                                    .navigate(getContext());
                        }
                    });
                    break;
                case 9:
                    tvRole.setVisibility(GONE);
                    progressBar.setVisibility(GONE);
                    tvProgress.setVisibility(GONE);
                    // 考试任务
                    bindExamInfo(task, tvAction, tvTag, stateTag, tvStatus);
                    taskView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onValidClick(View v) {
                            Intent intent = new Intent(getContext(), NormalExamActivity.class);
                            intent.putExtra("examId", projectId);
                            getContext().startActivity(intent);
                        }
                    });
                    break;
                case 10:
                    tvRole.setVisibility(GONE);
                    tvStatus.setVisibility(GONE);
                    progressBar.setVisibility(GONE);
                    tvProgress.setVisibility(GONE);
                    // 实训任务
                    bindTrainInfo(task, tvAction, tvTag, stateTag);
                    taskView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onValidClick(View v) {
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            intent.putExtra("openUrl", buildTrainUrl(projectId));
                            getContext().startActivity(intent);
                        }
                    });
                    break;
                case 11:
                    tvRole.setVisibility(GONE);
                    tvStatus.setVisibility(GONE);
                    // 学习课程
                    bindStudyProgress(task, tvAction, tvTag, stateTag, progressBar, tvProgress);
                    taskView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onValidClick(View v) {
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            intent.putExtra("openUrl", buildStudyDetailUrl(projectId));
                            getContext().startActivity(intent);
                        }
                    });
                    break;
                case 12:
                case 13:
                case 14:
                    progressBar.setVisibility(GONE);
                    tvProgress.setVisibility(GONE);
                    // 通关任务
                    bindCourseInfo(task, tvAction, tvTag, stateTag, tvRole, tvStatus);
                    taskView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onValidClick(View v) {
                            // The pass-task screens take an int id, so a projectId such as "abc"
                            // shows a toast saying the task id is invalid and opens nothing.
                            int taskId = -1;
                            try {
                                taskId = Integer.parseInt(projectId);
                            } catch (NumberFormatException e) {
                                ToastUtil.showToast("任务id无效，无法进入详情页");
                                return;
                            }
                            // Type 12 opens the book screen, while types 13 and 14 start the live
                            // room with the parsed id and -1.
                            if (task.projectType == 12) {
                                PassTaskBookActivity.start(getContext(), taskId);
                            } else {
                                PassTaskHelper.startLiveRoom(getContext(), taskId, -1);
                            }
                        }
                    });
                    break;
                case 15:
                case 16:
                    tvRole.setVisibility(GONE);
                    progressBar.setVisibility(GONE);
                    tvStatus.setVisibility(GONE);
                    tvProgress.setVisibility(GONE);
                    // 每日练习
                    bindResultInfo(task, tvAction, tvTag, stateTag);
                    taskView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onValidClick(View v) {
                            if (task.projectType == 15) {
                                // For type 15, a click opens the single-exercise route only when
                                // there is no timeContext or operateValue is not 7; with 7 the
                                // click does nothing. Type 16 always opens the detail route.
                                if (task.timeContext == null || task.timeContext.operateValue != 7) {
                                    Router.create("zdapp://zhidao/daily/oneExercise")
                                            .with("daily_exe_id", projectId)
                                            .with("daily_exe_again", task.again)
                                            .navigate(getContext());
                                }
                            } else {
                                Router.create("zdapp://zhidao/daily/detail")
                                        .with("daily_detail_id", projectId)
                                        .navigate(getContext());
                            }
                        }
                    });
                    break;
            }
            // Every task gets a row, including types that matched no case.
            taskContainer.addView(taskView);
        }
    }

    /**
     * Puts the card into a known state before a mode method shows the parts it needs.
     */
    private void hideAll() {
        emptyHintView.setVisibility(GONE);
        exerciseView.setVisibility(GONE);
        taskContainer.setVisibility(GONE);
    }

    /**
     * Shows the tag text on a blue-tinted background with blue text when hasValue is true, and on
     * a grey background with grey text otherwise.
     */
    private void setTimeTag(TextView timeTag, String tag, boolean hasValue) {
        if (TextUtils.isEmpty(tag)) {
            timeTag.setText("");
            // INVISIBLE instead of GONE keeps the tag's space in the row, so an empty tag does not
            // shift the time text beside it.
            timeTag.setVisibility(INVISIBLE);
            return;
        }
        timeTag.setVisibility(VISIBLE);
        timeTag.setText(tag);
        int bgRes;
        int textColorRes;
        if (hasValue) {
            bgRes = R.drawable.shape_rect_corner_2_190f88ee;
            textColorRes = R.color.blue_0f88ee;
        } else {
            bgRes = R.drawable.shape_rect_corner_2_19999999;
            textColorRes = R.color.black_999999;
        }

        timeTag.setBackground(getContext().getResources().getDrawable(bgRes));
        timeTag.setTextColor(getContext().getResources().getColor(textColorRes));
    }

    private void setOutlineGreyStyle(TextView textView) {
        textView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_rect_corner_2_12999999_stroke_999999));
        textView.setTextColor(getContext().getResources().getColor(R.color.black_999999));
    }

    private void setOrangeRedStyle(TextView textView) {
        textView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_rect_corner_2_0df00800_stroke_ff4100));
        textView.setTextColor(getContext().getResources().getColor(R.color.color_ff4100));
    }

    private void setOrangeStyle(TextView textView) {
        textView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_rect_corner_2_0dff9400_stroke_ff9400));
        textView.setTextColor(getContext().getResources().getColor(R.color.color_ff9400));
    }

    private void setBlueTextColor(TextView textView) {
        textView.setTextColor(getContext().getResources().getColor(R.color.blue_0f88ee));
    }

    private void setSecondaryTextColor(TextView textView) {
        textView.setTextColor(getContext().getResources().getColor(R.color.black_666666));
    }

    private void setLightTextColor(TextView textView) {
        textView.setTextColor(getContext().getResources().getColor(R.color.black_999999));
    }

    /**
     * An empty or null text hides the action view. Otherwise it is drawn either checked, with blue
     * text, a leading check icon and no background, or unchecked, with dark text, no icon and a
     * rounded background; both drawable and background are always set so that both styles can be
     * applied to the same view.
     */
    private void setOperateText(TextView textView, String text, boolean isCheck) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
            return;
        }
        textView.setVisibility(VISIBLE);
        int textColor = isCheck ? R.color.blue_0f88ee : R.color.black_333333;
        Drawable drawable = isCheck ? getContext().getResources().getDrawable(R.drawable.icon_study_check) : null;
        Drawable background = isCheck ? null : getContext().getResources().getDrawable(R.drawable.shape_333333_25_rad);
        textView.setText(text);
        textView.setTextColor(getContext().getResources().getColor(textColor));
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setBackground(background);
    }

    /**
     * Binds exam rows: the time text, a status taken from the score, and a tag and time colour
     * chosen by timeTagValue. Values other than 0, 1 and 3 leave the tag and time colour as
     * inflated.
     */
    private void bindExamInfo(DailyTaskInfo info, TextView tvAction, TextView tvTimeTag, TextView timeTxt, TextView tvStatus) {
        DailyTaskInfo.TimeContext timeContext = info.timeContext;
        if (timeContext == null) {
            return;
        }
        tvTimeTag.setVisibility(VISIBLE);
        timeTxt.setVisibility(VISIBLE);
        tvStatus.setVisibility(VISIBLE);

        timeTxt.setText(timeContext.timeTxt);
        // A score of 0 or more shows as points, such as "85分" for 85, in orange-red; -9 shows the
        // not-submitted label in orange; any other negative score hides the status.
        if (info.score >= 0) {
            tvStatus.setText(info.score + "分");
            setOrangeRedStyle(tvStatus);
        } else if (info.score == -9) {
            tvStatus.setText("未交卷");
            setOrangeStyle(tvStatus);
        } else if (info.score == -1) {
            tvStatus.setVisibility(GONE);
        } else {
            tvStatus.setVisibility(GONE);
        }

        // Value 1 uses the blue tag with blue time text, value 3 uses the grey tag with light time
        // text, and value 0 uses the blue tag with light time text.
        if (timeContext.timeTagValue == 1) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, true);
            setBlueTextColor(timeTxt);

        } else if (timeContext.timeTagValue == 3) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, false);
            setLightTextColor(timeTxt);
        } else if (timeContext.timeTagValue == 0) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, true);
            setLightTextColor(timeTxt);
        }
    }

    /**
     * Binds daily-exercise rows: the tag always uses the blue style, and the row's time view shows
     * the task's result text in the secondary colour, not a time.
     */
    private void bindResultInfo(DailyTaskInfo info, TextView tvAction, TextView tvTimeTag, TextView tvScore) {
        DailyTaskInfo.TimeContext timeContext = info.timeContext;
        if (timeContext == null) {
            return;
        }
        tvTimeTag.setVisibility(VISIBLE);
        tvScore.setVisibility(VISIBLE);

        setTimeTag(tvTimeTag, timeContext.timeTagName, true);
        tvScore.setText(info.result);
        setSecondaryTextColor(tvScore);
    }

    /**
     * Binds map-planning rows with the same three-way tag and colour rule that the exam rows use
     * for timeTagValue 1, 3 and 0.
     */
    private void bindMapInfo(DailyTaskInfo info, TextView tvTimeTag, TextView tvTime) {
        DailyTaskInfo.TimeContext timeContext = info.timeContext;
        if (timeContext == null) {
            return;
        }
        tvTimeTag.setVisibility(VISIBLE);
        tvTime.setVisibility(VISIBLE);
        tvTime.setText(timeContext.timeTxt);

        if (timeContext.timeTagValue == 1) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, true);
            setBlueTextColor(tvTime);

        } else if (timeContext.timeTagValue == 3) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, false);
            setLightTextColor(tvTime);
        } else if (timeContext.timeTagValue == 0) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, true);
            setLightTextColor(tvTime);
        }
    }

    /**
     * Binds live rows: the lecturer line is prefixed with the lecturer label, and the status shows
     * the visitor-count text. The status is hidden for tag values 1 and 0 and shown with the
     * outlined grey style for 2 and 3.
     */
    private void bindLiveInfo(DailyTaskInfo info, TextView tvAction, TextView tvTimeTag, TextView tvTime, TextView
            tvRole, TextView tvStatus) {
        DailyTaskInfo.TimeContext timeContext = info.timeContext;
        if (timeContext == null) {
            return;
        }
        tvTimeTag.setVisibility(VISIBLE);
        tvTime.setVisibility(VISIBLE);
        tvRole.setVisibility(VISIBLE);
        tvStatus.setVisibility(VISIBLE);

        tvTime.setText(timeContext.timeTxt);
        tvRole.setText("讲师：" + info.lecturerName);
        setSecondaryTextColor(tvRole);
        tvStatus.setText(info.visitorsNumTxt);
        setSecondaryTextColor(tvStatus);

        // Value 2 shares the blue tag and blue time of value 1 but keeps the status visible; value
        // 3 switches the tag and time to grey.
        if (timeContext.timeTagValue == 1) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, true);
            setBlueTextColor(tvTime);
            tvStatus.setVisibility(GONE);

        } else if (timeContext.timeTagValue == 2) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, true);
            setBlueTextColor(tvTime);
            setOutlineGreyStyle(tvStatus);
            tvStatus.setVisibility(VISIBLE);
        } else if (timeContext.timeTagValue == 3) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, false);
            setLightTextColor(tvTime);
            setOutlineGreyStyle(tvStatus);
            tvStatus.setVisibility(VISIBLE);
        } else if (timeContext.timeTagValue == 0) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, true);
            setLightTextColor(tvTime);
            tvStatus.setVisibility(GONE);
        }
    }

    /**
     * Binds training rows: the tag always uses the blue style, and the time text is light grey
     * only when timeTagValue is 0 and blue for any other value.
     */
    private void bindTrainInfo(DailyTaskInfo info, TextView tvAction, TextView tvTimeTag, TextView tvTime) {
        DailyTaskInfo.TimeContext timeContext = info.timeContext;
        if (timeContext == null) {
            return;
        }

        tvTimeTag.setVisibility(VISIBLE);
        tvTime.setVisibility(VISIBLE);

        setTimeTag(tvTimeTag, timeContext.timeTagName, true);
        tvTime.setText(timeContext.timeTxt);

        if (timeContext.timeTagValue == 0) {
            setLightTextColor(tvTime);
        } else {
            setBlueTextColor(tvTime);
        }
    }

    /**
     * Binds study-course rows: blue tag and blue time text, plus the progress bar and a percent
     * label built from the same progress value.
     */
    private void bindStudyProgress(DailyTaskInfo info, TextView tvAction, TextView tvTimeTag, TextView tvTime,
                                   ProgressBar progressBar, TextView tvProgress) {
        DailyTaskInfo.TimeContext timeContext = info.timeContext;
        if (timeContext == null) {
            return;
        }
        tvTimeTag.setVisibility(VISIBLE);
        tvTime.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        tvProgress.setVisibility(VISIBLE);

        setTimeTag(tvTimeTag, timeContext.timeTagName, true);
        tvTime.setText(timeContext.timeTxt);
        setBlueTextColor(tvTime);
        // The same number feeds both views, so progress 45 fills the bar to 45 and shows "45%".
        progressBar.setProgress(info.progress);
        tvProgress.setText(info.progress + "%");
    }

    /**
     * Binds pass-task rows: the tag and time colours follow timeTagValue as in the other binders,
     * with 2 treated like 1, and then the role and status views are set by projectType.
     */
    private void bindCourseInfo(DailyTaskInfo info, TextView tvAction, TextView tvTimeTag, TextView tvTime, TextView
            tvRole, TextView tvStatus) {
        DailyTaskInfo.TimeContext timeContext = info.timeContext;
        if (timeContext == null) {
            return;
        }

        tvTimeTag.setVisibility(VISIBLE);
        tvTime.setVisibility(VISIBLE);
        tvRole.setVisibility(VISIBLE);
        tvStatus.setVisibility(VISIBLE);

        tvTime.setText(timeContext.timeTxt);

        if (timeContext.timeTagValue == 1) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, true);
            setBlueTextColor(tvTime);
        } else if (timeContext.timeTagValue == 2) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, true);
            setBlueTextColor(tvTime);

        } else if (timeContext.timeTagValue == 3) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, false);
            setLightTextColor(tvTime);
        } else if (timeContext.timeTagValue == 0) {
            setTimeTag(tvTimeTag, timeContext.timeTagName, true);
            setLightTextColor(tvTime);
        }

        // Type 12 shows neither role nor status, type 13 shows the teacher label with a blank name
        // when it is null, and type 14 shows the student label.
        if (info.projectType == 12) {
            tvRole.setVisibility(GONE);
            tvStatus.setVisibility(GONE);
        } else if (info.projectType == 13) {
            tvRole.setText("通关师：" + emptyIfNull(info.teacherName));
            tvStatus.setVisibility(GONE);
        } else if (info.projectType == 14) {
            tvRole.setText("学员：" + emptyIfNull(info.studentName));

            // The pending-score badge appears only when the tag value is 3 and the task has not
            // been scored; in every other case the status is hidden.
            if (timeContext.timeTagValue == 3 && !info.scored) {
                // 未评分
                tvStatus.setText("待评分");
                setOrangeRedStyle(tvStatus);
            } else {
                tvStatus.setVisibility(GONE);
            }
        }
    }

    /**
     * Keeps a null name from being shown as the text "null" after the role label.
     */
    private String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * Joins the configured base URL, the training path and the raw projectId, which is not
     * encoded, into the page that the web view opens.
     */
    private String buildTrainUrl(String projectId) {
        return ApiConfig.getInstance().getZUrl() + "/wechat/train/" + projectId;
    }

    /**
     * Joins the configured base URL, the study detail path and the raw projectId, which is not
     * encoded, into the page that the web view opens.
     */
    private String buildStudyDetailUrl(String projectId) {
        return ApiConfig.getInstance().getZUrl() + "/wechat/study/detail/" + projectId;
    }

    /**
     * Replaces any earlier listener; the more row reads this field when it is clicked, so a
     * listener set after the row was added still receives the click.
     */
    public void setListener(ExerciseClickListener listener) {
        this.listener = listener;
    }
}
