/*
 * Splash step before the daily exercise. It fetches the user's day count, shows a welcome, and
 * about 1.5 seconds later opens DailyExerciseActivity, then finishes itself. The exercise count
 * from the incoming intent is passed through unchanged under the same extra key. If the request
 * fails, the welcome text stays unset, but navigation still happens after the same delay.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.account.AccountManager;
import app.base2.BaseActivity;
import app.share.PreferenceHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 【每日一练】闪屏页面
 */
public class DailyExerciseSplashActivity extends BaseActivity {


    /**
     * Read from the incoming intent, defaulting to 0, and forwarded unchanged to
     * DailyExerciseActivity.
     */
    private int exerciseCount;

    private ExamApiService apiService;

    private TextView welcomeNameView;//欢迎用户词
    private TextView welcomeView;//欢迎词

    private void scheduleEnterExercise() {

        // Emits once after the delay. observeOn moves the callback to the main thread before the
        // activity is started.
        Observable.timer(1500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        startExerciseActivity();
                    }
                });

    }

    /**
     * Saves the day count and sets the share popup flag in preferences, shows the welcome using
     * the day count in the daily_welcome string, and only then schedules navigation.
     */
    private void bindUserDays(Integer userDays) {

        PreferenceHelper.getInstance().putInt("DAILY_EXERCISE_NUM", userDays);
        PreferenceHelper.getInstance().putBoolean("DAILY_EXERCISE_POP_TODAY_SHARE", true);

        welcomeNameView.setText("Hi, " + AccountManager.getInstance2().getLoginInfo().getUser().getShowName());
        welcomeView.setText(getResources().getString(R.string.daily_welcome, userDays));

        scheduleEnterExercise();
    }

    private void loadUserDays() {

        HttpRequestHelper.request(
                "DailyExe:userDays",
                apiService.getUserDaysInfo(),
                new HttpCallback2<Integer>() {
                    // On error the exercise page is still opened after the usual delay.
                    @Override
                    public void onError(HttpCode code) {
                        scheduleEnterExercise();
                    }

                    @Override
                    public void onSuccess(Integer result) {
                        bindUserDays(result);
                    }
                });


    }
    private void initView() {

        welcomeNameView = findViewById(R.id.tv_who);
        welcomeView = findViewById(R.id.tv_welcome);
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    /**
     * Uses the same extra key that onCreate read, so the value passes through unchanged; finish
     * removes the splash from the back stack.
     */
    private void startExerciseActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("daily_exercise_count", exerciseCount);
        Intent intent = new Intent(DailyExerciseSplashActivity.this, DailyExerciseActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void initAndLoad() {
        apiService = RetrofitUtil.createService(ExamApiService.class);

        loadUserDays();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_exercise_splash);

        // Read before initAndLoad, so the value is set before either request path can schedule
        // navigation.
        exerciseCount = getIntent().getIntExtra("daily_exercise_count", 0);

        initView();

        initAndLoad();

    }
}
