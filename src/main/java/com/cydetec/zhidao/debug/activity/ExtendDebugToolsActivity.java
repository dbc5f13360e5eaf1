/*
 * Serves as a debug hub that opens feature pages, inspection tools and system settings. The
 * environment label opens EnvironmentChooseActivity. Each ID input is filled from PreferenceHelper
 * on create; tapping its label saves the trimmed text back under the same key and then navigates
 * by Router.create, routeToPath or an explicit Intent, so the last used ID comes back on the next
 * visit. The comment dialog is the only state kept across taps: it is created lazily, reused, and
 * dismissed in onDestroy. onCreate must set the layout before the setup methods run, because each
 * of them looks up views.
 */
package com.cydetec.zhidao.debug.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.account.AccountManager;
import app.ui.DebouncedClickListener;
import com.cydetec.zhidao.module.course.view.CourseCommentDialog;
import app.base2.BaseActivity;
import app.share.LoginManager;
import app.share.PreferenceHelper;
import com.cydetec.common.ui.utils.ToastUtil;
import share.ConfirmDialog2;
import stats.TrackUploader;

import com.cydetec.common.abtest.ABTestDebugActivity;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.crash.CrashListActivity;
import com.cydetec.zhidao.base.assitant.net.ui.NetListActivity;
import com.cydetec.zhidao.base.assitant.page.PageRecordActivity;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.SeriesCourseActivity;
import com.cydetec.zhidao.module.examination.activity.MorningExamActivity;
import com.cydetec.zhidao.module.superplayer.activity.SuperPlayerActivity;
import com.cydetec.zhidao.webview.WebViewActivity;
import com.cydetec.zhidao.zxing.ScanCodeActivity;

import app.net.ApiConfig;

/**
 * The route value is the address under which this page is registered with the router; desc is its
 * label.
 */
@Route(value = "zdapp://zhidao/debug/index", desc = "示例学院-调试工具")
public class ExtendDebugToolsActivity extends BaseActivity {

    /**
     * Created on the first comment-button tap, then reused; dismissed and cleared in onDestroy.
     */
    private CourseCommentDialog commentDialog;

    private TextView switchEnvView;

    /**
     * Each input pairs with a label view whose click handler reads it, and with a preference key
     * that keeps its last value.
     */
    private EditText liveClassroomInput;
    private EditText liveCourseInput;
    private EditText videoCourseInput;
    private EditText offlineCourseInput;
    private EditText questionGuideInput;
    private EditText audioCourseInput;
    private EditText questionExamTrainInput;
    private EditText examInput;

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle defaultTitleBarStyle) {
        super.onTitleBarStyleReady(defaultTitleBarStyle);
        defaultTitleBarStyle.setTitleTextView("扩展模块");
        // Shows the QR icon on the right of the title bar; tapping it reaches onRightClick, which
        // opens the scanner.
        defaultTitleBarStyle.setRightImageVisibility(View.VISIBLE);
        defaultTitleBarStyle.setRightImage(R.mipmap.ic_qrcode_grey);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 10001 shows the thank-you toast, whatever resultCode or data
        // came back.
        if (requestCode == 10001) {
            ToastUtil.showToast("感谢您的反馈");
        }
    }

    @Override
    public void onRightClick(View view) {
        startActivity(new Intent(this, ScanCodeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_debug_tools);
        setupEnvSwitch();
        setupCourseInputs();
        setupToolButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be open so that its window does not outlive the
        // activity, then drops the reference.
        if(commentDialog!= null){
            commentDialog.dismiss();
            commentDialog = null;
        }
    }

    private void setupEnvSwitch() {
        switchEnvView = findViewById(R.id.tv_switch_env);
        // The label is set only here, during onCreate, so it keeps showing the host read at that
        // time until the activity is created again.
        switchEnvView.setText("当前环境为：" + ApiConfig.getInstance().getEnvironmentHost());
        switchEnvView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                startActivity(new Intent(ExtendDebugToolsActivity.this, EnvironmentChooseActivity.class));
            }
        });
    }

    /**
     * Every input below follows one pattern: prefill it from its key; on tap, trim the text,
     * ignore a blank value, store it, then navigate with it as the parameter. For example, " 123 "
     * is stored as "123" and sent as courseId=123.
     */
    private void setupCourseInputs() {
        liveClassroomInput = findViewById(R.id.edit_live_classroom);
        liveClassroomInput.setText(PreferenceHelper.getInstance().getString("LIVE_CLASSROOM_ID"));
        findViewById(R.id.tv_live_classroom).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                String courseId = liveClassroomInput.getText().toString().trim();
                // A blank or all-space entry returns here, so neither the stored value nor the
                // page changes.
                if(TextUtils.isEmpty(courseId)) return;
                PreferenceHelper.getInstance().putString("LIVE_CLASSROOM_ID",courseId);
                Router.create("zhidao://zhidaovip.com/clearance/live/classroom")
                        .with("courseId", courseId)
                        .navigate(ExtendDebugToolsActivity.this);
            }
        });

        liveCourseInput = findViewById(R.id.edit_live_course);
        liveCourseInput.setText(PreferenceHelper.getInstance().getString("LIVE_COURSE_ID"));

        findViewById(R.id.tv_live_course).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                String courseId = liveCourseInput.getText().toString().trim();
                if(TextUtils.isEmpty(courseId)) return;
                PreferenceHelper.getInstance().putString("LIVE_COURSE_ID",courseId);
                routeToPath("zdapp://zhidao/liveCourse/detail")
                        .with("courseId", courseId)
                        .navigate(ExtendDebugToolsActivity.this);
            }
        });

        videoCourseInput = findViewById(R.id.edit_video_course);
        videoCourseInput.setText(PreferenceHelper.getInstance().getString("VIDEO_COURSE_ID"));

        findViewById(R.id.tv_video_course).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                String courseId = videoCourseInput.getText().toString().trim();
                if(TextUtils.isEmpty(courseId)) return;
                PreferenceHelper.getInstance().putString("VIDEO_COURSE_ID",courseId);
                // The video course opens CourseDetailV2 directly, passing courseId as a String
                // extra rather than a route parameter.
                Intent intent = new Intent(ExtendDebugToolsActivity.this, CourseDetailV2.class);
                intent.putExtra("courseId", courseId);
                startActivity(intent);
            }
        });

        offlineCourseInput = findViewById(R.id.edit_offline_course);
        offlineCourseInput.setText(PreferenceHelper.getInstance().getString("OFFLINE_COURSE_ID"));

        findViewById(R.id.tv_offline_course).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                String courseId = offlineCourseInput.getText().toString().trim();
                if(TextUtils.isEmpty(courseId)) return;
                PreferenceHelper.getInstance().putString("OFFLINE_COURSE_ID",courseId);
                routeToPath("zdapp://zhidao/offlineCourse/detail")
                        .with("courseId", courseId)
                        .navigate(ExtendDebugToolsActivity.this);
            }
        });

        questionGuideInput = findViewById(R.id.edit_question_guide);
        questionGuideInput.setText(PreferenceHelper.getInstance().getString("QUESTION_GUIDE_ID"));

        findViewById(R.id.tv_question_guide).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // The question guide and exam review pages take the ID under the key fightId; the
                // exam page below uses examId.
                String fightId = questionGuideInput.getText().toString().trim();
                if(TextUtils.isEmpty(fightId)) return;
                PreferenceHelper.getInstance().putString("QUESTION_GUIDE_ID",fightId);
                routeToPath("zdapp://zhidao/exam/guide")
                        .with("fightId", fightId)
                        .navigate(ExtendDebugToolsActivity.this);
            }
        });

        audioCourseInput = findViewById(R.id.edit_audio_course);
        audioCourseInput.setText(PreferenceHelper.getInstance().getString("AUDIO_COURSE_ID"));

        findViewById(R.id.tv_audio_course).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                String courseId = audioCourseInput.getText().toString().trim();
                if(TextUtils.isEmpty(courseId)) return;
                PreferenceHelper.getInstance().putString("AUDIO_COURSE_ID",courseId);
                // Unlike the other routes, this one navigates with hostContext instead of the
                // activity.
                Router.create("zdapp://zhidao/audioCourse/study")
                        .with("courseId", courseId)
                        .navigate(hostContext);
            }
        });

        questionExamTrainInput = findViewById(R.id.edit_question_examination_train);
        questionExamTrainInput.setText(PreferenceHelper.getInstance().getString("QUESTION_EXAMINATION_TRAIN_ID"));

        findViewById(R.id.tv_question_examination_train).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                String fightId = questionExamTrainInput.getText().toString().trim();
                if(TextUtils.isEmpty(fightId)) return;
                PreferenceHelper.getInstance().putString("QUESTION_EXAMINATION_TRAIN_ID",fightId);
                // 考试详情
                routeToPath("zdapp://zhidao/exam/reviews")
                        .with("fightId", fightId)
                        .navigate(ExtendDebugToolsActivity.this);
            }
        });

        examInput = findViewById(R.id.edit_exam);
        examInput.setText(PreferenceHelper.getInstance().getString("EXAM_ID"));

        findViewById(R.id.tv_exam).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                String examId = examInput.getText().toString().trim();
                if(TextUtils.isEmpty(examId)) return;
                PreferenceHelper.getInstance().putString("EXAM_ID",examId);
                // 考试
                routeToPath("zdapp://zhidao/exam/normal")
                        .with("examId", examId)
                        .navigate(ExtendDebugToolsActivity.this);
            }
        });

        // 系列课
        findViewById(R.id.tv_series_course).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // This button and the next one both open SeriesCourseActivity with no extras.
                startActivity(new Intent(ExtendDebugToolsActivity.this, SeriesCourseActivity.class));
            }
        });

        // 系列课活动
        findViewById(R.id.tv_series_course_activities).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                startActivity(new Intent(ExtendDebugToolsActivity.this, SeriesCourseActivity.class));
            }
        });

        // 早会考试
        findViewById(R.id.tv_morning_assemby).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                startActivity(new Intent(ExtendDebugToolsActivity.this, MorningExamActivity.class));
            }
        });

        // 天天练习
        findViewById(R.id.tv_daily_exercise).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Only an enter animation is given; the exit animation id is 0.
                routeToPath("zdapp://zhidao/daily/fighting")
                        .anim(R.anim.bottom_show_anim, 0)
                        .navigate(ExtendDebugToolsActivity.this);
            }
        });

        // 语音模块
        findViewById(R.id.tv_player_iv).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                Router.create("zhidao://zhidaovip.com/audio/player")
                        .anim(R.anim.anim_bottom_in, R.anim.anim_bottom_out)
                        .navigate(hostContext);
            }
        });

        // scheme 测试页面
        findViewById(R.id.tv_scheme).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                Intent intent = new Intent(ExtendDebugToolsActivity.this, WebViewActivity.class);
                // Loads the bundled asset page scheme.html into the in-app WebView, with WEB_TITLE
                // as its title.
                intent.putExtra("openUrl", "file:///android_asset/scheme.html");
                intent.putExtra("WEB_TITLE", "测试");
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_upload).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Starts an immediate upload of whatever tracking events TrackUploader still holds
                // as pending.
                TrackUploader.getInstance().uploadPendingTrack();
            }
        });

        findViewById(R.id.tv_tc_superplayer).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                startActivity(new Intent(ExtendDebugToolsActivity.this, SuperPlayerActivity.class));
            }
        });


        //测试重构的登录页
        findViewById(R.id.tv_login_new).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                startActivity(new Intent(ExtendDebugToolsActivity.this, LoginActivity.class));
            }
        });
        //测试重构的abtest
        findViewById(R.id.tv_abtest_new).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                startActivity(new Intent(ExtendDebugToolsActivity.this, ABTestDebugActivity.class));
            }
        });
        //测试成长中心
        findViewById(R.id.tv_growth_center).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // The Flutter page to show is passed in the flutter_url query parameter of the
                // container route.
                Router.create("zhidao://flutter/base/container?flutter_url=zhidao/page/growth/center")
                        .navigate(ExtendDebugToolsActivity.this);
            }
        });

        //测试重构的评论弹窗
        findViewById(R.id.tv_comment_new).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Reuses a single dialog: a tap while it is showing is ignored, and the first tap
                // creates it. For example, the first tap creates and shows it, a second tap while
                // it is open returns, and a tap after it is closed shows the same instance again.
                if(commentDialog != null){
                    if(commentDialog.isShowing()) return;
                }else{
                   commentDialog = new CourseCommentDialog(hostContext);
                }
                commentDialog.show();
            }
        });

		//测试Loading页面
        findViewById(R.id.tv_loading_view).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                startActivity(new Intent(ExtendDebugToolsActivity.this, LoadingViewActivity.class));
            }
        });
    }

    /**
     * Wires the inspection and utility buttons; none of them reads the ID inputs.
     */
    private void setupToolButtons() {
        // 查看页面统计信息
        findViewById(R.id.tv_page_info).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                startActivity(new Intent(ExtendDebugToolsActivity.this, PageRecordActivity.class));
            }
        });

        // 网络统计信息
        findViewById(R.id.tv_net_info).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                startActivity(new Intent(ExtendDebugToolsActivity.this, NetListActivity.class));
            }
        });

        // 跳转到手机设置中开发者模式
        findViewById(R.id.tv_develop_mode).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Opens the system developer-options screen.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
            }
        });
        findViewById(R.id.tv_clean_cache).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Opens the system app-details screen for this package, built as a package: URI,
                // where storage and cache can be cleared.
                String packageName = ScreenUtil2.getContext().getPackageName();
                Intent settingsIntent = new Intent();
                settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.setData(Uri.fromParts("package", packageName, null));
                startActivity(settingsIntent);
            }
        });

        // 查看已经收集到的崩溃信息
        findViewById(R.id.tv_crash).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                startActivity(new Intent(ExtendDebugToolsActivity.this, CrashListActivity.class));
            }
        });

        // 测试方法
        findViewById(R.id.tv_test_method).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Throwing null raises a NullPointerException from inside the click handler.
                throw null;
            }
        });

        findViewById(R.id.tv_clear_book).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Serializes the current login info to JSON with Gson and shows it in a dialog.
                // Unlike the next button, this one does not check login first, so if there is no
                // login info Gson produces the text null.
                String content = GsonUtil.getGson().toJson(AccountManager.getInstance2().getLoginInfo());
                ConfirmDialog2 dlg = new ConfirmDialog2(ExtendDebugToolsActivity.this);
                dlg.setContent(content);
                dlg.setTitleText("用户信息");
                dlg.show();

            }
        });

        findViewById(R.id.tv_book_share).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // When the user is not logged in, only a toast is shown and no dialog is built.
                if(LoginManager.getInstance().isNotLogin()) {
                    ToastUtil.showToast("请先登录");
                } else {
                    // Concatenating with "" turns any return type into text for the dialog.
                    String content = "" + AccountManager.getInstance2().onSeekDone();
                    ConfirmDialog2 dlg = new ConfirmDialog2(ExtendDebugToolsActivity.this);
                    dlg.setContent(content);
                    dlg.setTitleText("用户uid");
                    dlg.show();
                }
            }
        });
    }
}
