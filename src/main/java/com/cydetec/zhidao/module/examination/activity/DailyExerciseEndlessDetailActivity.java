/*
 * Entry screen for the endless challenge mode, which shows the user's challenge city (question
 * bank) and best record. Each onResume calls loadUserInfo, which fills both views or falls back to
 * "--" and 0. The city link opens the shared city picker with challengeFlag 1, so the choice
 * applies to the challenge city. The action button starts the endless exercise with the loaded
 * user info, but only once a challenge city name is present.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.examination.LearnUserInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import app.base2.BaseActivity;
import com.cydetec.common.ui.utils.ToastUtil;

@Route(value = {
        "zdapp://zhidao/daily/endless/detail",
        "zhidao://zhidaovip.com/daily/endless/detail",}, desc = "学堂-发现-每日一练无尽模式详情")
public class DailyExerciseEndlessDetailActivity extends BaseActivity implements View.OnClickListener {

    private ExamApiService apiService;

    private ImageView backImage;
    private TextView currentCityText,changeCityText;
    private TextView hitQuesText,actionButton;

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }
    // Set only by a successful loadUserInfo, kept when a later load fails, and null until the
    // first success.
    private LearnUserInfo userInfo;
    /**
     * 切换城市
     */
    private void openChallengeCitySelect() {
        // Uses the challenge city fields rather than the ordinary city fields; with no name the
        // picker gets an empty city and id 0.
        String cityName = "";
        if (userInfo != null) {
            cityName = userInfo.getChallengeCityName();
        }
        Intent intent = new Intent(this, DailyLearnCityActivityV2.class);
        if (!TextUtils.isEmpty(cityName)) {
            intent.putExtra("city", cityName);
            intent.putExtra("id", userInfo.getChallengeCityId());
        } else {
            intent.putExtra("city", "");
            intent.putExtra("id", 0);
        }
        // Marks the picker request as a challenge-city choice; the plan detail screen opens the
        // same picker without this extra.
        intent.putExtra("challengeFlag", 1);
        startActivity(intent);
        if (!PluginUtils.isPlugin()) {
            overridePendingTransition(R.anim.bottom_show_anim, 0);
        }
    }

    /**
     * 开始练习
     */
    private void openEndlessExercise() {
        Intent intent1 = new Intent(this, DailyEndlessActivity.class);
        Bundle bundle =new Bundle();
        // The whole loaded user info goes to the exercise screen as a Serializable extra, so that
        // screen gets the challenge city without loading it again.
        bundle.putSerializable("daily_user_info", userInfo);
        intent1.putExtras(bundle);
        startActivity(intent1);
    }


    /**
     * 加载用户信息（城市）
     */
    private void loadUserInfo() {
        // Only a response with code 0 and non-null data updates the screen from userInfo. Any
        // other outcome shows "--" and a record of 0, and a request error also shows its message.
        HttpRequestHelper.request("DailyExeEndLess" + ":UserInfo",
                apiService.getDailyUserInfo(), new HttpCallback2<BaseInfoResult<LearnUserInfo>>() {
            @Override
            public void onError(HttpCode code) {
                setCityName("");
                setBestRecord(0);
                ToastUtil.showToast(code.getMessage());
            }

            @Override
            public void onSuccess(BaseInfoResult<LearnUserInfo> result) {
                if (result != null && result.code == 0 && result.getData() != null) {
                    userInfo = result.getData();
                    setCityName(userInfo.getChallengeCityName());
                    setBestRecord(userInfo.getBestRecord());
                } else {
                    setCityName("");
                    setBestRecord(0);
                }
            }
        });
    }
    // Shows the record as a plain number, with 0 as the fallback whenever user info is
    // unavailable.
    private void setBestRecord(int record){
        hitQuesText.setText(String.valueOf(record));
    }


    /**
     * 设置城市名称
     */
    private void setCityName(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            cityName = "--";
        }
        currentCityText.setText(cityName);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_exercise_endless_plan_detail);
        apiService = RetrofitUtil.createService(ExamApiService.class);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the city and best record after returning from the
        // picker or from an endless run.
        loadUserInfo();
    }


    private void initView() {
        backImage = findViewById(R.id.img_back);
        // 切换城市
        changeCityText = findViewById(R.id.change_city_txt);
        currentCityText = findViewById(R.id.current_city_txt);

        hitQuesText = findViewById(R.id.tv_hit_ques);
        actionButton = findViewById(R.id.tv_action_button);

        changeCityText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_back) {
            finish();
        }  else if (viewId == R.id.tv_action_button) {
            // The exercise needs a challenge city, so the button only shows a prompt until user
            // info with a challenge city name has loaded.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getChallengeCityName())) {
                ToastUtil.showToast("请先选择练习的题库");
                return;
            }
            openEndlessExercise();
        } else if (viewId == R.id.change_city_txt) {
            openChallengeCitySelect();
        }
    }

}
