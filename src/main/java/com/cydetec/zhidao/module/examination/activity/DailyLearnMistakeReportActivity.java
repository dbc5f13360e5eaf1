/*
 * Shows the practice report at the end of a mistake-book practice run and reports the result to
 * the server. onCreate makes the status bar transparent, reads duration, counts, practice id and
 * question list from string intent extras, derives accuracy, the pass flag and display texts, then
 * calls initView to render them, and finally submits the result once per creation. The retry
 * button reopens the wrong-question practice, and the remove button asks for confirmation before
 * clearing the correctly answered questions.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.base2.BaseActivity;
import com.cydetec.common.ui.utils.ToastUtil;
import app.share.TimeUtils2;
import app.ui.DebouncedClickListener;
import app.ui.dialog.TipsDialog;

import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.net.HttpCallback;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

@Route(value = {"zdapp://zhidao/fighting/mistake/report",
        "zhidao://zhidaovip.com/fighting/mistake/report"}, desc = "示例学院-发现-每日一练-错题本-练习报告")
public class DailyLearnMistakeReportActivity extends BaseActivity {

    private DefaultTitleBarStyle titleBarStyle;


    private ImageView backgroundImage;
    private ImageView resultIcon;
    private TextView tipsText;
    private TextView accuracyText;
    private TextView durationText;
    private TextView totalCountText;
    private TextView mistakeCountText;
    private Button doItAgainButton;
    private TextView removeCorrectButton;
    private ExamApiService examApiService;

    // These defaults are overwritten in onCreate before initView reads them.
    private String duration = "00:00";
    private int totalCount = 0;
    private int mistakeCount = 0;
    private String questionList = "";
    private int practiceId = 0;
    private int accuracy = 100;
    private boolean isSuccess = true;
    private String durationDisplay = "00:00";
    private String tipsDisplay = "太棒了!";

    // Sent with a null callback, so the outcome is not observed. The duration string is turned
    // into seconds by TimeUtils2.parseDurationSeconds, and accuracy goes as text with a percent
    // sign, e.g. "70%".
    private void commitMistakeReport() {
        HttpRequestHelper.enqueue("WeltaNia:commitWeltaNiaResult", examApiService.commitWeltaNiaResult(practiceId, TimeUtils2.parseDurationSeconds(duration), totalCount, mistakeCount, accuracy + "%"), null);
    }

    private void initView() {
        backgroundImage = findViewById(R.id.image_fighting_mistake_bg);
        resultIcon = findViewById(R.id.image_fighting_mistake_icon);
        tipsText = findViewById(R.id.text_tips);
        accuracyText = findViewById(R.id.text_accuracy);
        durationText = findViewById(R.id.text_duration);
        totalCountText = findViewById(R.id.text_total_count);
        mistakeCountText = findViewById(R.id.text_mistake_count);
        doItAgainButton = findViewById(R.id.button_do_it_again);
        removeCorrectButton = findViewById(R.id.text_remove_correct_question);


        if (isSuccess) {
            backgroundImage.setImageResource(R.drawable.bg_fighting_mistake_report_success_lite);
            resultIcon.setImageResource(R.drawable.icon_fighting_mistake_report_success);
        } else {
            backgroundImage.setImageResource(R.drawable.bg_fighting_mistake_report_fail_lite);
            resultIcon.setImageResource(R.drawable.icon_fighting_mistake_report_fail);
        }

        tipsText.setText(tipsDisplay);
        accuracyText.setText(String.valueOf(accuracy));
        durationText.setText(durationDisplay);
        totalCountText.setText(String.valueOf(totalCount));
        mistakeCountText.setText(String.valueOf(mistakeCount));
        // Passes isLookWrongPractice 0 and the current practiceId, then finishes so the report is
        // not left under the new practice page.
        doItAgainButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                Router.create("zdapp://zhidao/wrong/practice").with("isLookWrongPractice", 0).with("practiceId", practiceId).navigate(hostContext);
                finish();
            }
        });

        // 如果答案全错，不显示移出按钮
        removeCorrectButton.setVisibility(totalCount - mistakeCount == 0 ? View.GONE : View.VISIBLE);
        // The dialog shows the number answered correctly, total minus mistakes, e.g. 10 - 3 gives
        // "这7道题目".
        removeCorrectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {

                new TipsDialog()
                        .setTitle("移出答对的错题")
                        .setContent("是否掌握了这" + (totalCount - mistakeCount) + "道题目？")
                        .setNegativeButton("取消", () -> {

                        })
                        .setPositiveButton("确定", () -> {
                            commitClean();
                        })
                        .show(getSupportFragmentManager());

            }

            // Sends the whole question_list extra with type 2. Only a true response confirms and
            // closes the screen; false and request failures show the same retry toast and keep the
            // report open.
            private void commitClean() {
                HttpRequestHelper.enqueue("WeltaNia:commitWeltaNiaClean", examApiService.clearWeltaNiaQue(2, questionList), new HttpCallback<Boolean>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        ToastUtil.showToast("移除失败，请重试");
                    }

                    @Override
                    public void onSuccess(Boolean response) {
                        if (response) {
                            ToastUtil.showToast("移出成功");
                            finish();
                        } else {
                            ToastUtil.showToast("移除失败，请重试");
                        }
                    }
                });
            }
        });
    }

    // An 80dp bar in "overlay_layout" mode; its height leaves room for the 40dp top padding set in
    // onTitleBarStyleReady.
    @Override
    protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
        TitleBarLayout.TitleBarBuilder builder = super.createTitleBarBuilder();
        builder.setHeight(ScreenUtil2.dp2px(80.0F));
        return builder.setLayoutMode("overlay_layout");
    }

    // White title, no divider and a transparent background, so the report background shows behind
    // the bar.
    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        this.titleBarStyle = titleBarStyle;
        titleBarStyle.setTitleTextView("练习报告");
        titleBarStyle.setLineDivider(View.GONE);
        titleBarStyle.setPadding(0, ScreenUtil2.dp2px(40.0F), 0, 0);
        titleBarStyle.setTitleTextViewTextColor(getResources().getColor(R.color.white));
        titleBarStyle.setTitleBarBg(getResources().getColor(R.color.transparent));
        titleBarStyle.setLeftImage(R.drawable.ic_mistake_titlebar_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and up the translucent flags are cleared and the window draws a transparent
        // status bar itself, with content laid out beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 透明状态栏，内容延伸到状态栏下
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // setSystemUiVisibility replaces the whole flag set, so on API 23 and up LAYOUT_STABLE
        // from the step above is dropped and only LAYOUT_FULLSCREEN remains.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }


        setContentView(R.layout.activity_daily_learn_mistake_report);
        examApiService = RetrofitUtil.createService(ExamApiService.class);

        duration = getIntent().getStringExtra("duration");

        // Any parse exception resets all three values to 0, including ones already parsed: total
        // "10" with mistakes "x" ends with total 0.
        try {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("total_count"))) {
                totalCount = Integer.valueOf(getIntent().getStringExtra("total_count"));
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("mistake_count"))) {
                mistakeCount = Integer.valueOf(getIntent().getStringExtra("mistake_count"));
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("practiceId"))) {
                practiceId = Integer.valueOf(getIntent().getStringExtra("practiceId"));
            }
        } catch (Exception e) {
            totalCount = 0;
            mistakeCount = 0;
            practiceId = 0;
        }


        questionList = getIntent().getStringExtra("question_list");

        // Rounded percent of correct answers: 10 questions with 3 mistakes give 70, 3 with 1 give
        // round(66.67) = 67; a zero total gives 0.
        if (totalCount != 0) {
            accuracy = Math.round((totalCount - mistakeCount) * 100f / totalCount);
        } else {
            accuracy = 0;
        }

        // The same 60 threshold picks the success or failure artwork in initView and the tip text
        // here.
        isSuccess = accuracy >= 60;
        durationDisplay = TextUtils.isEmpty(duration) ? "00:00" : duration;
        tipsDisplay = accuracy >= 60 ? "太棒了!" : "再接再厉!";

        // initView must follow the derived values it displays; the result is submitted only after
        // the view is set up.
        initView();
        commitMistakeReport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    // The title bar stays on, built through createTitleBarBuilder and styled in
    // onTitleBarStyleReady.
    @Override
    protected boolean useBaseLayout() {
        return false;
    }

    @Override
    protected boolean useTitleBar() {
        return true;
    }
}
