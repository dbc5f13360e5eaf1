/*
 * Runs the daily-practice home screen: it shows today's points and question count, the
 * endless-challenge entry, the user's exercise plan list and the current city, and routes taps to
 * the related practice pages. onCreate binds views, then creates the API services, prefetches
 * three sets of chicken-soup texts into ChickenSoupHelper, builds the tip and comment dialogs, and
 * subscribes to city picks sent back from the Flutter city page. Every onResume fires the four
 * data requests again. Their callbacks store results in userInfo, analysisUserDayInfo and
 * endlessSwitchInfo and redraw the matching views. A positive point total starts the comment check
 * chain that may pop the dialogs.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base2.BaseActivity;
import app.ui.dialog.TipsDialog;
import app.account.AccountManager;
import app.event.CountEvent;
import app.event.EventBusKt;
import app.exam.adapter.MyExercisePlanAdapter;
import com.cydetec.common.ui.utils.ToastUtil;
import app.tracking.ModuleEventReporter;

import com.ke.flutter.one_notification.OneNotification;
import com.ke.flutter.one_notification.OneNotificationItem;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.bean.examination.ChickenSoupInfo;
import com.cydetec.zhidao.bean.examination.DailyEndlessSwitchInfo;
import com.cydetec.zhidao.bean.examination.DailyExerciseClockInfo;
import com.cydetec.zhidao.bean.examination.LearnAnalysisUserDayInfo;
import com.cydetec.zhidao.bean.examination.LearnUserInfo;
import com.cydetec.zhidao.bean.examination.MyDailyExercisesInfo;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.course.view.CommonCommentDialog;
import com.cydetec.zhidao.module.examination.helper.ChickenSoupHelper;
import com.cydetec.zhidao.net.HttpCallback;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Registers two router URIs that open this screen; both must stay in step with whatever links to
 * the daily practice page.
 */
@Route(value = {"zdapp://zhidao/daily/fighting", "zhidao://zhidaovip.com/daily/fighting"}, desc = "示例学院-发现-每日一练")
public class DailyLearnIndexActivity extends BaseActivity implements View.OnClickListener {

    // Both services are created in initData, which onCreate runs before onResume fires the first
    // requests that dereference them.
    private ExamApiService examApiService;
    private CourseApiService courseApiService;

    private ImageView closeImage;
    private TextView localText;
    private TextView pointsText;
    private TextView percentText;

    private RelativeLayout endlessLayout;
    private RelativeLayout morningExamLayout;
    private RelativeLayout knowledgeLayout;
    private RelativeLayout todayQueLayout;
    private RelativeLayout wrongQueLayout;

    private FrameLayout endlessOffLayout;
    private TextView endlessHintText;

    // Null until requestUserInfo gets a response with code 0; onClick ignores every tap while it
    // is null, and openExerciseKnowledge passes it on as a serializable extra.
    private LearnUserInfo userInfo;
    private LearnAnalysisUserDayInfo analysisUserDayInfo;
    // Holds the last successful getEndlessStatus result, which may itself be null; a failed
    // refresh keeps the previous value.
    private DailyEndlessSwitchInfo endlessSwitchInfo;

    private LinearLayoutListView planListView;
    private MyExercisePlanAdapter planAdapter;

    private TextView addPlanText;
    private TipsDialog chickenSoupDialog;
    private CommonCommentDialog commentDialog;

    // Kept so a repeated negative click on the tip dialog cancels the earlier submission before
    // sending a new one; the service is created lazily on first use.
    private Call<BigDecimal> commentCall;
    private CourseApiService commentApiService;

    // Also gated by refreshEndlessView, which only registers the endless layout's click listener
    // when the switch is "on".
    private void openEndlessDetail() {
        if (null != endlessSwitchInfo && !endlessSwitchInfo.getChallengeSwitch().equals("off")) {
            Router.create("zdapp://zhidao/daily/endless/detail").navigate(hostContext);
        }
    }

    // The picked city comes back asynchronously through the "PostCityNameFromFlutter" notification
    // handled by onCityNotification, not as an activity result; the slide-up animation is applied
    // only outside plugin mode.
    private void openCitySelectPage() {
        Router.create("zhidao://flutter/base/container?flutter_url=zhidao/page/city/select").navigate(this);
        if (!PluginUtils.isPlugin()) {
            overridePendingTransition(R.anim.bottom_show_anim, 0);
        }
    }

    private void initData() {
        examApiService = RetrofitUtil.createService(ExamApiService.class);
        courseApiService = RetrofitUtil.createService(CourseApiService.class);
        // Prefetched once per creation rather than on resume, so texts loaded here stay in
        // ChickenSoupHelper across the screen's lifetime.
        loadChickenSoups();

        commentDialog = new CommonCommentDialog(hostContext);
        // Positive opens the comment dialog unless it is already up; negative submits a comment
        // with fixed arguments and a null callback, so its result is not observed.
        chickenSoupDialog = new TipsDialog()
                .setContent("练习服务吧")
                .setListener(new TipsDialog.Listener() {
                    @Override
                    public void onPositiveClick() {
                        if(commentDialog != null && !commentDialog.isShowing()){
                            commentDialog.show();
                            ModuleEventReporter.clickDailypracticeHomeButton();
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        ModuleEventReporter.clickDailypracticeHomeCard();
                        if (null == commentApiService) {
                            commentApiService = RetrofitUtil.createService(CourseApiService.class);
                        }
                        if (null != commentCall) {
                            commentCall.cancel();
                        }
                        commentCall = commentApiService.submitCommonComment(102, 0, 0, "", "");
                        HttpRequestHelper.enqueue("CourseApiService:submitCommonComment", commentCall, null);
                    }
                });
        // Links the Flutter side's city messages to this activity; without it a city picked in
        // openCitySelectPage would not update the label or the plan list.
        OneNotification.subscribe(this, "PostCityNameFromFlutter", this::onCityNotification);
    }

    private void openExerciseList() {
        routeToPath("zdapp://zhidao/daily/exerciseList").navigate(this);
    }

    // Does nothing until userInfo has loaded, since the knowledge page receives it under the
    // "daily_user_info" key.
    private void openExerciseKnowledge() {
        if (null != userInfo) {
            Intent intent = new Intent(this, DailyExerciseKnowledgeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("daily_user_info", userInfo);

            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void openMorningExam() {
        startActivity(new Intent(hostContext, MorningExamActivity.class));
    }

    // The two keys are handled independently: a name only relabels the city, while a code is saved
    // first and then reloads the plan list, because requestMyExercises reads the city code from
    // AccountManager.
    private void onCityNotification(OneNotificationItem item) {

        if (null != item && item.object instanceof HashMap) {
            // 这里获取的是Flutter侧发送的数据
            HashMap<String, String> map = (HashMap<String, String>) item.object;
            if (null != map) {
                if (map.containsKey("cityName")) {
                    AccountManager.getInstance().setCityName(map.get("cityName"));
                    refreshCityName();
                }
                if (map.containsKey("cityCode")) {
                    AccountManager.getInstance().setCityCode(map.get("cityCode"));
                    requestMyExercises();
                }
            }
        }
    }

    // Ignores null responses, null data and any non-zero code, and failures do nothing, so the
    // points view keeps its previous values until a good response arrives.
    private void requestAnalysisUserDayInfo() {
        HttpRequestHelper.enqueue("DailyExe:AnalysisUserDayInfo", examApiService.getDailyAnalysisUserTodayInfoV2(), new HttpCallback<BaseInfoResult<LearnAnalysisUserDayInfo>>() {
            @Override
            public void onSuccess(BaseInfoResult<LearnAnalysisUserDayInfo> response) {

                if (null == response) {
                    return;
                }

                if (null == response.getData() || response.code != 0) {
                    return;
                }

                analysisUserDayInfo = response.getData();
                refreshPointsView();
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }

    // Only an explicit true from the server continues to requestCommentItems.
    private void requestOtherComment() {
        HttpRequestHelper.enqueue("DailyExe:checkOtherComment", courseApiService.checkOtherComment(102), new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // A null Boolean is treated as false.
                if (Boolean.TRUE.equals(data)) {
                    requestCommentItems();
                }
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }

    // The title is what the server is queried with and the kind is both part of the request tag
    // and the key under which ChickenSoupHelper stores the list.
    private void loadChickenSoups() {
        requestChickenSoup("坚持", "jianchi");
        requestChickenSoup("努力", "nuli");
        requestChickenSoup("暂停", "zanting");

    }

    // A null or empty star list stops here. Otherwise the tip dialog is shown only if not already
    // added, and show3 is called on every non-empty response.
    private void requestCommentItems() {
        HttpRequestHelper.enqueue("DailyExe:getCommentItemData", courseApiService.getCommentItemData(102),
                new HttpCallback<List<CourseCommentInfo.Star>>() {
                    @Override
                    public void onSuccess(List<CourseCommentInfo.Star> stars) {
                        if (null == stars || stars.isEmpty()) {
                            return;
                        }
                        if (chickenSoupDialog != null && !chickenSoupDialog.isAdded()) {
                            chickenSoupDialog.show(getSupportFragmentManager());
                            ModuleEventReporter.viewDailypracticeHome();
                        }
                        commentDialog.show3(stars, "感谢您评价练习服务", 102, 0);
                    }

                    @Override
                    public void onFailure(HttpCode code) {

                    }
                });
    }

    // Both branches redraw, but on failure the field is unchanged, so the view shows the last
    // known switch state; before any success refreshEndlessView returns at once.
    private void requestEndlessSwitchInfo() {

        HttpRequestHelper.enqueue("DailyExe:requestEndlessSwitchInfo", examApiService.getEndlessStatus(),
                new HttpCallback<DailyEndlessSwitchInfo>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        refreshEndlessView();
                    }

                    @Override
                    public void onSuccess(DailyEndlessSwitchInfo data) {
                        endlessSwitchInfo = data;
                        refreshEndlessView();
                    }
                });
    }

    // Sends the city code current at call time, which is why onCityNotification calls this again
    // after storing a new code; a null result leaves the list as it was.
    private void requestMyExercises() {
        HttpRequestHelper.enqueue("DailyExe:requestMyExeList", examApiService.getMyDailyExeList(AccountManager.getInstance().getCityCode2()),
                new HttpCallback<MyDailyExercisesInfo>() {
                    @Override
                    public void onSuccess(MyDailyExercisesInfo info) {
                        if (null != info) {
                            showMyExercises(info);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                    }
                });
    }

    // Code 6001 opens the city picker on both the success and failure paths, and connection errors
    // and other codes show different toasts. A response with null data returns before its code is
    // checked, so it triggers none of these branches.
    private void requestUserInfo() {
        HttpRequestHelper.enqueue("DailyExe:UserInfo", examApiService.getDailyUserInfoV2(), new HttpCallback<BaseInfoResult<LearnUserInfo>>() {
            @Override
            public void onSuccess(BaseInfoResult<LearnUserInfo> response) {

                if (null == response) {
                    return;
                }

                if (null == response.getData()) {
                    return;
                }
                if (response.code == 0) {
                    userInfo = response.getData();
                } else if (response.code == 6001) {
                    openCitySelectPage();
                } else if (response.code == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    ToastUtil.showToast(getString(R.string.network_unconnected));
                } else {
                    ToastUtil.showToast(getString(R.string.course_detail_load_fail));
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                if (code.getCode() == 6001) {
                    openCitySelectPage();
                } else if (code.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    ToastUtil.showToast(getString(R.string.network_unconnected));
                } else {
                    ToastUtil.showToast(getString(R.string.course_detail_load_fail));
                }
            }
        });
    }

    // A failed request leaves whatever ChickenSoupHelper already holds for this kind.
    private void requestChickenSoup(String title, String kind) {

        HttpRequestHelper.enqueue("DailyExe:requestChickenSoup" + kind, examApiService.getChickenSoupInfo(title),
                new HttpCallback<List<ChickenSoupInfo>>() {
                    @Override
                    public void onSuccess(List<ChickenSoupInfo> soupList) {

                        ChickenSoupHelper.getInstance().putSoups(kind, soupList);
                    }

                    @Override
                    public void onFailure(HttpCode code) {

                    }
                });

    }

    // Not-yet-clocked exercises are listed before clocked ones: 2 unclocked and 3 clocked give 5
    // rows with the unclocked at positions 0 and 1. When both lists are null or empty the adapter
    // is not touched, so previous rows stay on screen.
    private void showMyExercises(MyDailyExercisesInfo myExercises) {

        List<DailyExerciseClockInfo> unClockList = myExercises.getUnClockInExeciseList();
        List<DailyExerciseClockInfo> clockList = myExercises.getClockInExeciseList();
        List<DailyExerciseClockInfo> allList = new ArrayList<>();

        if (null != unClockList && unClockList.size() > 0) {
            allList.addAll(unClockList);
        }
        if (null != clockList && clockList.size() > 0) {
            allList.addAll(clockList);
        }

        if (allList.size() > 0) {
            planAdapter.replaceItems(allList, true);
            planListView.refresh();
        }
    }

    // The shown total is practice points plus challenge points, e.g. 30 + 20 shows "50";
    // percentText receives the total question count. Because onResume calls this path every time,
    // a positive total re-runs the comment check on each return to the screen.
    private void refreshPointsView() {

        if (null !=  analysisUserDayInfo) {
            int totalSore = analysisUserDayInfo.getPracticePoint()
                    + analysisUserDayInfo.getChallengePoint();
            pointsText.setText(totalSore + "");
            percentText.setText(analysisUserDayInfo.getTotalQueCount() + "");

            if (totalSore > 0) {
                requestOtherComment();
            }

        }
    }

    // The hint text is replaced only with a non-empty value, otherwise the layout's existing text
    // stays.
    private void refreshEndlessView() {

        if (null == endlessSwitchInfo) {
            return;
        }

        if (endlessSwitchInfo.getChallengeSwitch().equals("on")) {
            endlessOffLayout.setVisibility(View.GONE);
            endlessLayout.setOnClickListener(this);
            if (!TextUtils.isEmpty(endlessSwitchInfo.getChickenSoup())) {
                endlessHintText.setText(endlessSwitchInfo.getChickenSoup());
            }
        } else {
            endlessOffLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(endlessSwitchInfo.getChickenSoup())) {
                endlessHintText.setText(endlessSwitchInfo.getChickenSoup());
            }
        }

    }

    // Names longer than 10 characters are cut to the first 10 plus "…", e.g. a 12-character name
    // loses its last 2.
    private void refreshCityName() {
        String cityName = AccountManager.getInstance().getCityName2();
        cityName = cityName.length() > 10 ? cityName.substring(0, 10) + "…" : cityName;
        if (null != localText) {
            localText.setText(cityName);
        }
    }

    // Must run before initData and the onResume requests, since their callbacks write to these
    // views. The endless layout's listener is not set here; refreshEndlessView adds it.
    private void initView() {
        closeImage = findViewById(R.id.img_close);
        localText = findViewById(R.id.tv_local);
        pointsText = findViewById(R.id.tv_num);
        percentText = findViewById(R.id.tv_percent);
        endlessLayout = findViewById(R.id.rel_endless);
        morningExamLayout = findViewById(R.id.rel_morning_exm);
        knowledgeLayout = findViewById(R.id.rel_to_knowledge);
        todayQueLayout = findViewById(R.id.today_que_container);
        wrongQueLayout = findViewById(R.id.wrong_que_container);
        endlessOffLayout = findViewById(R.id.fm_off);
        endlessHintText = findViewById(R.id.tv_endless_hint);

        addPlanText = findViewById(R.id.tv_add_plan);
        addPlanText.setOnClickListener(this);
        planListView = findViewById(R.id.lv_plan);
        planAdapter = new MyExercisePlanAdapter(this);
        planListView.setAdapter(planAdapter);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        localText.setOnClickListener(this);
        morningExamLayout.setOnClickListener(this);
        knowledgeLayout.setOnClickListener(this);
        todayQueLayout.setOnClickListener(this);
        wrongQueLayout.setOnClickListener(this);

    }

    // The early return blocks every tap, including the city label, until requestUserInfo has
    // succeeded with code 0.
    @Override
    public void onClick(View v) {

        if (null == userInfo) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_local) {
            openCitySelectPage();
        } else if (id == R.id.rel_to_knowledge) {
            // 知识点入口不做处理
        } else if (id == R.id.today_que_container) {
            openExerciseKnowledge();
        } else if (id == R.id.wrong_que_container) {
            routeToPath("zhidao://flutter/base/container?flutter_url=zhidao/page/fighting/mistakes").navigate(this);
        } else if (id == R.id.rel_endless) {
            openEndlessDetail();
        } else if (id == R.id.rel_morning_exm) {
            openMorningExam();
        } else if (id == R.id.tv_add_plan) {
            openExerciseList();
        }
    }

    // Together with useTitleBar returning false, the screen relies on its own layout, where the
    // close image finishes the activity.
    @Override
    protected boolean useBaseLayout() {
        return false;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_learn_index_new);
        // Paired with removeStickyEvent in onDestroy.
        EventBusKt.postSticky(this);
        initView();
        initData();

    }

    // Nulling the dialog makes the null check in requestCommentItems skip showing it if a response
    // arrives after destruction.
    @Override
    protected void onDestroy() {
        EventBusKt.removeStickyEvent(this);
        if (chickenSoupDialog != null) {
            chickenSoupDialog.dismiss();
            chickenSoupDialog = null;
        }
        super.onDestroy();
    }

    // Delivered on the main thread, so it can finish the activity and show toasts directly. Total
    // 201 closes the screen and 204 shows the event's label, or a generic load-failure text when
    // the label is empty.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountEvent event) {

        if (event.getTotal() == 201) {
            finish();

        }
        if (event.getTotal() == 204) {
            if (TextUtils.isEmpty(event.getLabel())) {
                ToastUtil.showToast(getString(R.string.course_detail_load_fail));
            } else {
                ToastUtil.showToast(event.getLabel());
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    // Re-requesting here refreshes the screen after returning from the city picker or any practice
    // page; the four responses can arrive in any order, and each callback redraws only its own
    // part.
    @Override
    protected void onResume() {
        super.onResume();

        requestAnalysisUserDayInfo();
        requestUserInfo();
        requestEndlessSwitchInfo();
        requestMyExercises();
        refreshCityName();
    }

}
