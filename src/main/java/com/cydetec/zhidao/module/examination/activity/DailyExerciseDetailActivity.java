/*
 * Shows one daily-exercise plan screen in two modes, chosen by the "daily_detail_id" extra. With a
 * positive id it shows a specific plan's progress, participants, completion timeline and join,
 * abandon or clock-in actions. Otherwise it shows a generic daily-practice entry with a city
 * (question bank) picker. Each onResume reloads the detail through loadDetail, which stores the
 * response in detailInfo and calls renderDetail. The action button then goes through
 * handleExerciseStatus, which reads the same status code. subscribeExercise changes the
 * subscription and reloads the detail on success, and userInfo (loaded only in the generic mode)
 * gates the action button there.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.examination.DailyExerciseDetailInfo;
import com.cydetec.zhidao.bean.examination.LearnUserInfo;
import com.cydetec.zhidao.module.examination.view.DailyExerciseAvatarsView;
import com.cydetec.zhidao.module.examination.view.FolderTextView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import app.base2.BaseActivity;
import app.dialog3.CommonDialog;
import app.share.BundleUtil;
import app.share.PreferenceHelper;
import app.share.TimeUtils2;
import com.cydetec.common.ui.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

@Route(value = {
        "zdapp://zhidao/daily/detail",
        "zhidao://zhidaovip.com/daily/detail",}, desc = "学堂-发现-每日一练详情")
public class DailyExerciseDetailActivity extends BaseActivity implements View.OnClickListener {

    // Created in onCreate, before onResume first calls loadDetail or loadUserInfo.
    private ExamApiService apiService;
    // Stays null until the first successful detail response, so renderDetail, handleExerciseStatus
    // and showAbandonDialog return early while it is null.
    private DailyExerciseDetailInfo detailInfo;
    // Read once in onCreate; any value <= 0 selects the generic mode in renderDetail,
    // handleExerciseStatus, onResume and onClick.
    int detailId;
    // Formats the plan's finish date for status 4, for example "2023.05.01已完成练习计划".
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    private ImageView backImage;
    private TextView nameText;

    // 顶部内容
    private LinearLayout topContentLayout;
    private TextView dayPointText;
    private TextView dayText;
    private TextView totalPointText;

    // 进度条
    private LinearLayout progressLayout;
    private TextView graspPointText;
    private ProgressBar progressBar;

    // 切换城市
    private LinearLayout changeCityLayout;
    private TextView changeCityText;
    private TextView currentCityText;

    // 打卡天数
    private LinearLayout hitDaysLayout;
    private TextView hitDaysText;

    // 时间轴
    private LinearLayout timelineLayout;
    private TextView timeCountText;
    private LinearLayout timelineContainer;

    // 简介、头像与操作按钮
    private LinearLayout introduceLayout;
    private FolderTextView introText;
    private DailyExerciseAvatarsView avatarsView;
    private TextView abandonText;
    private TextView statusHintText;
    private TextView actionButton;

    // Set only by a successful loadUserInfo and never cleared afterwards, so a later failed load
    // keeps the previous value.
    private LearnUserInfo userInfo;

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    /**
     * 切换城市
     */
    private void openCitySelect() {
        // Stays empty when user info has not loaded, and the picker then gets an empty city and id
        // 0.
        String cityName = "";
        if (userInfo != null) {
            cityName = userInfo.getCityName();
        }
        Intent intent = new Intent(this, DailyLearnCityActivityV2.class);
        // A non-empty name implies userInfo is non-null, so reading its city id here cannot hit a
        // null userInfo.
        if (!TextUtils.isEmpty(cityName)) {
            intent.putExtra("city", cityName);
            intent.putExtra("id", userInfo.getCityId());
        } else {
            intent.putExtra("city", "");
            intent.putExtra("id", 0);
        }
        startActivity(intent);
        // The slide-up enter animation is applied only when not running as a plugin.
        if (!PluginUtils.isPlugin()) {
            overridePendingTransition(R.anim.bottom_show_anim, 0);
        }
    }


    /**
     * 构建进度文本
     */
    private SpannableString buildProgressText() {
        // Only the grasped count is enlarged to 24dp: with 12 grasped and a daily amount of 20 the
        // text is "12/20个", and the span covers characters 0 to 2, so "12" is enlarged.
        String daiy = detailInfo.getDailyAmount() + "个";
        String grasp = detailInfo.getGraspKnowledgeTodayCount() + "";
        int len = grasp.length();
        SpannableString spannableString = new SpannableString(grasp + "/" + daiy);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(ScreenUtil2.dp2px(24.0F));
        spannableString.setSpan(span, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * 计算预计所需天数（向上取整）
     */
    private int calculateRemainingDays() {
        // Ceiling division of total by daily amount: total 25 and daily 10 give 25 / 10 = 2 with
        // remainder 5, so 3 days. A daily amount of 0 or less returns 0 and avoids dividing by
        // zero.
        int days = 0;
        if (detailInfo.getDailyAmount() > 0) {
            days = detailInfo.getTotalAmount() / detailInfo.getDailyAmount();
            if (detailInfo.getTotalAmount() % detailInfo.getDailyAmount() != 0) {
                days = days + 1;
            }
        }
        return days;
    }

    /**
     * 初始化接口服务
     */
    private void initApiService() {
        apiService = RetrofitUtil.createService(ExamApiService.class);
    }


    /**
     * 处理练习状态
     */
    private void handleExerciseStatus() {
        if (detailInfo == null)
            return;
        int status = detailInfo.getExecisesStatus();
        // In generic mode statuses 1, 2 and 3 all lead to navigateToExercise, and any other status
        // does nothing.
        if (detailId <= 0) {            // 未指定计划id
            if (detailInfo.getExecisesStatus() == 1 || detailInfo.getExecisesStatus() == 3) {       // 开始打卡和继续打卡
                navigateToExercise();
            } else if (detailInfo.getExecisesStatus() == 2) {    // 再来一组
                navigateToExercise();
            }
        } else {    // 指定了计划id
            // Status 0 joins with subscribe type 0 and status 4 rejoins with type 2. Statuses 1
            // and 3 open the single exercise with daily_exe_again 0, and status 2 opens it with 1.
            if (status == 0) {      // 加入
                subscribeExercise(0);
            } else if (status == 1) {   // 开始打卡
                Router.create("zdapp://zhidao/daily/oneExercise")
                        .with("daily_exe_id", detailId)
                        .with("daily_exe_again", 0)
                        .navigate(this);
            } else if (status == 2) {   // 再来一组
                Router.create("zdapp://zhidao/daily/oneExercise")
                        .with("daily_exe_id", detailId)
                        .with("daily_exe_again", 1)
                        .navigate(this);
            } else if (status == 3) {   // 继续打卡
                Router.create("zdapp://zhidao/daily/oneExercise")
                        .with("daily_exe_id", detailId)
                        .with("daily_exe_again", 0)
                        .navigate(this);
            } else if (status == 4) {   // 重新加入
                subscribeExercise(2);
            }
        }

    }


    /**
     * 跳转到练习页面
     */
    private void navigateToExercise() {
        // Passes the answer count on and picks the splash screen the first time this runs on a
        // given server day, or the exercise screen directly after that.
        Bundle bundle = new Bundle();
        bundle.putInt("daily_exercise_count", detailInfo.getAnswerNum());
        long lastTime = PreferenceHelper.getInstance().getLong("daily_exercise_last_time");
        // Uses the server clock rather than the device clock, so a device with a wrong date does
        // not change which day counts as "today".
        Date todayZero = TimeUtils2.getStartOfDay(new Date(TimeUtils2.getServerTimeMillis(hostContext)));// 该时间为该天的零点
        long todayZeroTime = todayZero.getTime();
        // Storing the start of the day, not the current time, keeps the stored value comparable
        // across the same day: every entry later that day matches it and skips the splash.
        if (!TimeUtils2.isSameDay(lastTime, todayZeroTime)) {// 今天第一次进入该页面的时候
            PreferenceHelper.getInstance().putLong("daily_exercise_last_time", todayZeroTime);// 写入的是今日零点的时间戳
            Intent intent1 = new Intent(this, DailyExerciseSplashActivity.class);
            intent1.putExtras(bundle);
            startActivity(intent1);
        } else {
            Intent intent3 = new Intent(this, DailyExerciseActivity.class);
            intent3.putExtras(bundle);
            startActivity(intent3);
        }
    }


    /**
     * 获取每日一练详情
     */
    private void loadDetail() {
        // Sends null instead of a non-positive id, which is how the generic mode asks for its
        // detail.
        Integer id = detailId > 0 ? detailId : null;
        showLoading();
        HttpRequestHelper.requestWithContext(this, "DailyExerciseDetailActivity:requestData",
                apiService.getDailyExeDetailV2(id), new HttpCallback2<DailyExerciseDetailInfo>() {
            @Override
            public void onError(HttpCode code) {
                // On failure only the loading state is cleared, so detailInfo and the views keep
                // whatever the previous load showed.
                showContent();
            }

            @Override
            public void onSuccess(DailyExerciseDetailInfo result) {
                // A null result is stored as is, and renderDetail then returns without touching
                // the views.
                DailyExerciseDetailActivity.this.detailInfo = result;
                renderDetail();
                showContent();
            }
        });
    }


    /**
     * 加载用户信息（城市）
     */
    private void loadUserInfo() {
        // Only a response with code 0 and non-null data updates userInfo. Any other response or an
        // error shows "--" through setCityName(""), and an error also shows its message.
        HttpRequestHelper.request("DailyExe" + ":UserInfo",
                apiService.getDailyUserInfo(), new HttpCallback2<BaseInfoResult<LearnUserInfo>>() {
            @Override
            public void onError(HttpCode code) {
                setCityName("");
                ToastUtil.showToast(code.getMessage());
            }

            @Override
            public void onSuccess(BaseInfoResult<LearnUserInfo> result) {
                if (result != null && result.code == 0 && result.getData() != null) {
                    userInfo = result.getData();
                    setCityName(userInfo.getCityName());
                } else {
                    setCityName("");
                }
            }
        });
    }

    /**
     * 显示加入成功对话框
     */
    private void showJoinSuccessDialog() {
        // Reads detailInfo, which handleExerciseStatus has already checked is non-null before any
        // subscription. With a daily amount of 10 and a total of 25 the text reads
        // "每天掌握10个知识点,预计需要3天".
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setTitle2("加入成功")
                .setContent("每天掌握" + detailInfo.getDailyAmount() + "个知识点,预计需要" + calculateRemainingDays() + "天")
                .setCancelButton("一会再练", new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .setConfirmButton("开始练习", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Starts the first clock-in exercise of the plan with daily_exe_again 0,
                        // using hostContext as the navigation context.
                        Router.create("zdapp://zhidao/daily/oneExercise")
                                .with("daily_exe_id", detailId)
                                .with("daily_exe_again", 0)
                                .navigate(hostContext);
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 订阅练习（加入、放弃、重新加入）
     */
    private void subscribeExercise(final int subscribeType) {
        // Subscribe types used in this class: 0 joins, 1 abandons (from showAbandonDialog), 2
        // rejoins.
        showLoading();
        HttpRequestHelper.request("DailyExerciseDetailActivity:subscribeAction",
                apiService.subscribeOneExercise(detailId, subscribeType), new HttpCallback2<Boolean>() {
            @Override
            public void onError(HttpCode code) {
                showContent();
                // Only a failed join shows a failure toast; failed abandons and rejoins just clear
                // the loading state.
                if (subscribeType == 0) {
                    ToastUtil.showToast("加入失败");
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                showContent();
                // Reloads the detail so the status, button text and abandon visibility reflect the
                // new subscription. The join-success dialog follows only for joins and rejoins.
                loadDetail();
                if (subscribeType == 0 ||
                        subscribeType == 2) {
                    showJoinSuccessDialog();
                }
            }
        });
    }

    /**
     * 设置城市名称
     */
    private void setCityName(String cityName) {
        // Null and empty names both display as "--".
        if (TextUtils.isEmpty(cityName)) {
            cityName = "--";
        }
        currentCityText.setText(cityName);

    }

    /**
     * 渲染详情
     */
    private void renderDetail() {
        if (detailInfo == null)
            return;

        // 设置基础信息
        nameText.setText(detailInfo.getName());
        hitDaysText.setText(detailInfo.getClockInDay() + "");
        introText.setText(detailInfo.getInfo());

        // 根据不同状态设置不同的UI
        if (detailId <= 0) {    // 未指定计划id
            if (detailInfo.getExecisesStatus() == 1 || detailInfo.getExecisesStatus() == 3) {
                // The next day to clock in is the count so far plus one, so 4 clocked-in days give
                // "开始第5天打卡".
                actionButton.setText("开始第" + (detailInfo.getClockInDay() + 1) + "天打卡");

            } else if (detailInfo.getExecisesStatus() == 2) {
                actionButton.setText("再来一组");
            }

            progressLayout.setVisibility(View.GONE);
            avatarsView.setVisibility(View.GONE);
            abandonText.setVisibility(View.GONE);
            // Replaces the plan description set above with a fixed string resource, because the
            // generic mode has no plan of its own to describe.
            introText.setText(getString(R.string.daily_ddt_introc));
            timelineLayout.setVisibility(View.GONE);  // 不显示时间轴
        } else {
            // 指定了计划id
            // 显示顶部内容
            topContentLayout.setVisibility(View.VISIBLE);
            dayPointText.setText(buildProgressText());
            dayText.setText(detailInfo.getFinishDayCount() + "天");
            totalPointText.setText(detailInfo.getTotalAmount() + "个");
            progressLayout.setVisibility(View.VISIBLE);
            graspPointText.setText("已掌握" + detailInfo.getGraspKnowledgeCount() + "个知识点");
            // 设置进度条
            progressBar.setMax(detailInfo.getTotalAmount());
            progressBar.setProgress(detailInfo.getGraspKnowledgeCount());

            // 设置用户头像和人数
            avatarsView.showParticipants(detailInfo.getPhotos(), detailInfo.getSubscribeCount());
            avatarsView.setVisibility(View.VISIBLE);

            // 设置放弃按钮
            int status = detailInfo.getExecisesStatus();
            // Abandoning makes sense only for an active plan, so it is hidden before joining (0)
            // and after finishing (4).
            if (status == 0 || status == 4) {
                abandonText.setVisibility(View.GONE);
            } else {
                abandonText.setVisibility(View.VISIBLE);
            }

            // 设置按钮文本和打卡天数内容
            if (status == 0) {   // 加入
                actionButton.setText("加入练习计划");
                statusHintText.setVisibility(View.GONE);
                // Status 0 hides the progress layout again even though it was made visible above,
                // because a plan not yet joined has no progress to show.
                hitDaysLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            } else if (status == 1) {  // 开始打卡
                actionButton.setText("开始第" + (detailInfo.getClockInDay() + 1) + "天打卡");
                statusHintText.setVisibility(View.GONE);
                hitDaysLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
            } else if (status == 2) {   // 再来一组
                actionButton.setText("再来一组，提前完成计划");
                statusHintText.setText("今日打卡练习已完成");
                statusHintText.setVisibility(View.VISIBLE);
                hitDaysLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
            } else if (status == 3) {    // 继续打卡
                actionButton.setText("继续第" + (detailInfo.getClockInDay() + 1) + "天打卡");
                statusHintText.setVisibility(View.GONE);
                hitDaysLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
            } else if (status == 4) {    // 重新加入
                actionButton.setText("重新加入计划");
                statusHintText.setVisibility(View.VISIBLE);
                statusHintText.setText(dateFormat.format(detailInfo.getFinishDate())+"已完成练习计划");
                hitDaysLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
            }

            // 设置时间轴
            if (detailInfo.getFinishLogV1List() != null && detailInfo.getFinishLogV1List().size() != 0) {
                // Removing the old rows first keeps repeated renders from onResume or after a
                // subscription change from adding duplicate rows.
                timelineContainer.removeAllViews();
                timelineLayout.setVisibility(View.VISIBLE);
                timeCountText.setText(getString(R.string.daily_exe_plan_finish_count, detailInfo.getFinishCount()));
                // With 1 to 3 log entries one row is drawn per entry. With 4 or more, exactly 4
                // rows are drawn: the first three dates and then a row showing "······".
                int cppy=4,count=detailInfo.getFinishLogV1List().size();   // 最多显示3条记录，更多时追加一行省略号
                if(count<=3){
                    cppy=count;
                }
                for (int i = 0; i < cppy; i++) {
                    // Inflated without a parent, so the layout params are supplied when the row is
                    // added to the container below.
                    View v = LayoutInflater.from(hostContext).inflate(R.layout.item_timeline, null);
                    TextView tvTopLine = v.findViewById(R.id.tvTopLine);
                    TextView tvContent = v.findViewById(R.id.tvContent);
                    TextView tvBottomLine = v.findViewById(R.id.tvBottomLine);

                    // The connector line above is hidden on the first row and the line below on
                    // the last row, so the dots join only between rows.
                    tvTopLine.setVisibility(i == 0 ? View.GONE : View.VISIBLE);

                    if(i>2){
                        tvContent.setText("······");
                    }else {
                        String time = TimeUtils2.formatTime(detailInfo.getFinishLogV1List().get(i).getFinishTime(), new SimpleDateFormat("yyyy.MM.dd"));
                        tvContent.setText(time);
                    }
                    tvBottomLine.setVisibility(i == (cppy - 1) ? View.GONE : View.VISIBLE);

                    timelineContainer.addView(v, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    ));
                }
            } else {
                timelineLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // detailId must be read before onResume runs, because onResume and everything after it
        // choose the mode from it.
        detailId = BundleUtil.getInt(getIntent().getExtras(), "daily_detail_id");
        setContentView(R.layout.activity_daily_exercise_plan_detail);
        initApiService();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the city picker, an exercise or a subscription
        // change refreshes the status.
        loadDetail();
        if (detailId > 0) {
            // The city picker belongs only to the generic mode; a specific plan fixes its own
            // content.
            changeCityLayout.setVisibility(View.GONE);
        } else {
            loadUserInfo();
            changeCityLayout.setVisibility(View.VISIBLE);
        }
    }


    private void initView() {
        backImage = findViewById(R.id.img_back);
        nameText = findViewById(R.id.tv_name);

        // 顶部内容
        topContentLayout = findViewById(R.id.lin_top_content);
        dayPointText = findViewById(R.id.tv_day_point);
        dayText = findViewById(R.id.tv_day);
        totalPointText = findViewById(R.id.tv_total_point);

        // 进度条
        progressLayout = findViewById(R.id.lin_progress);
        graspPointText = findViewById(R.id.tv_grasp_point);
        progressBar = findViewById(R.id.pro_progress);

        // 切换城市
        changeCityLayout = findViewById(R.id.change_city_lin);
        changeCityText = findViewById(R.id.change_city_txt);
        currentCityText = findViewById(R.id.current_city_txt);

        // 打卡天数
        hitDaysLayout = findViewById(R.id.lin_hit_days);
        hitDaysText = findViewById(R.id.tv_hit_days);

        // 时间轴
        timelineLayout = findViewById(R.id.lin_timeline);
        timeCountText = findViewById(R.id.tv_time_count);
        timelineContainer = findViewById(R.id.timeline_container);

        // 简介、头像与操作按钮
        introduceLayout = findViewById(R.id.lin_introduce);
        introText = findViewById(R.id.tv_intro);
        avatarsView = findViewById(R.id.view_avatars);
        abandonText = findViewById(R.id.tv_abandon);
        statusHintText = findViewById(R.id.tv_status_hint);
        actionButton = findViewById(R.id.tv_action_button);

        // Only these four views are clickable, and onClick tells them apart by view id.
        changeCityText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        abandonText.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }


    /**
     * 显示放弃确认对话框
     */
    private void showAbandonDialog() {
        // A nonzero constraint means the plan was assigned and cannot be abandoned. If the detail
        // has not loaded yet, nothing happens.
        if (detailInfo == null)
            return;
        if(detailInfo.getSubscribeConstraint()!=0){
            ToastUtil.showToast("本计划由管理员分配，无法操作放弃");
            return;
        }
        // Confirming abandons with subscribe type 1. On success the detail reloads, and no join
        // dialog appears for this type.
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setTitle2("确定要放弃吗")
                .setContent("放弃练习计划后，你的打卡记录将会被清除，下次练习需要重头开始")
                .setCancelButton("再想一想", new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .setConfirmButton("我要放弃", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        subscribeExercise(1);
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_back) {
            finish();
        } else if (viewId == R.id.tv_abandon) {
            showAbandonDialog();
        } else if (viewId == R.id.tv_action_button) {
            // In generic mode the action needs a chosen city (question bank), so it is blocked
            // until user info with a city name has loaded. A specific plan skips this check.
            if (detailId <= 0) {
                if (userInfo == null || TextUtils.isEmpty(userInfo.getCityName())) {
                    ToastUtil.showToast("请先选择练习的题库");
                    return;
                }
            }
            handleExerciseStatus();
        } else if (viewId == R.id.change_city_txt) {
            openCitySelect();
        }
    }

}
