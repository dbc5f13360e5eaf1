/*
 * Runs a voice-answering training room: one question at a time is played, the user speaks an
 * answer that is recorded, and at the end the page opens a web evaluation page. onCreate validates
 * the intent extras into a shared CalneLioTrainingViewModel and asks for the microphone, and only
 * a granted permission leads to initRecorder, which builds the views, the LiveData observers and
 * the recorder. The view model's stage value then drives handleTrainingState, which swaps the
 * start, countdown and room panels. The operate button and the countdown observers feed back into
 * the view model, and network callbacks enable or disable answering and restart or cancel the
 * answer countdown.
 */
package com.ke.training.intellect.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.torneza.ljpermission.PermissionRequester;
import com.ke.training.R;
import com.ke.training.intellect.audio.AudioEncoderType;
import com.ke.training.intellect.model.UserSkillHousePerformanceData;
import com.ke.training.intellect.view.ScrollSpeedLinearLayoutManager;
import com.ke.training.utils.NetworkReceiverHelper;
import com.ke.training.utils.TimeFormatter;
import com.ke.training.utils.AudioPlayerUtil;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.base.util.AppInfoUtil;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.router.PluginUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.base.BaseActivity;
import com.ke.training.intellect.adapter.TrainingMessageListAdapter;
import app.base2.AppGlobals;
import training.dialog.ButtonListDialog;
import training.dialog.TempStopDialog;
import training.dialog.TrainingAlertDialog;
import training.dialog.TrainingLoadingDialog;
import vellebex.VelleBexUtil;
import network.NetworkChangeReceiver;
import app.permission.PermissionHelper;
import app.dialog.PrivacyIntroDialog;
import com.ke.training.intellect.audio.AudioUploadUtil;
import training.navigation.PendingTrainingStarter;
import app.speech.RecognizerListener;
import app.speech.VprConfig;
import app.speech.VprManager;
import model.VprResult;
import speechresult.RecognitionResult;
import app.ui2.MainThreadTasks;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;
import app.calnelio.training.CalneLioTrainingViewModel;
import app.training.ui.VoiceRegisterDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 熟盘训练场通关模式页面
 */
@Route(desc = "熟盘训练场通关模式-V2", value = {
        "zdapp://zhidao/skill/house/training/exam/room",
        "zhidao://zhidaovip.com/skill/house/training/exam/room"
})
public class CalneLioTrainingExamV2Activity extends BaseActivity implements NetworkChangeReceiver.NetworkChangeListener {

    // Created only in parseIntentExtras after the extras pass validation; every observer and click
    // handler dereferences it, so nothing that uses it may run before a successful parse.
    private CalneLioTrainingViewModel examViewModel;

    // The three top-level panels; handleTrainingState shows exactly one of them for stages 0, 1
    // and 7, and leaves them as they are in the other stages.
    private RelativeLayout startArea, countDownArea, trainingRoomArea;

    private RecyclerView messageList;

    private ConstraintLayout tipsArea;

    private TXCloudVideoView userVideoView;

    // Reused across calls to initTrainingViews; appendMessage adds to it and refreshMessageList
    // redraws it whole.
    private TrainingMessageListAdapter messageAdapter;

    private AudioManager audioManager;

    private TextView headerStartTv;
    private TextView headerRoomNumberTv;

    // 倒计时
    private int countDown = 3;

    // Shows the value of countDown, which the countdown timer decrements once per second.
    private TextView headerCountDownTv;

    private ImageView headerOperateTv;
    private ImageView closeTipsIV;
    private TextView questionIndexTv;

    // Used only to hide the soft keyboard once a correction has been submitted.
    private InputMethodManager mInputMethodManager;

    // Registered through networkReceiverHelper in onResume and unregistered in onPause, so
    // onNetworkChanged fires only while the page is in the foreground.
    private NetworkChangeReceiver networkListener;
    private NetworkReceiverHelper networkReceiverHelper;
    // Stays null until the microphone permission is granted and initRecorder runs, and is set back
    // to null in onDestroy after recording stops.
    private AudioUploadUtil audioRecorder;
    // Non-null only while a loading dialog exists; showLoadingDialog builds at most one, and
    // dismissLoadingDialog clears the field once that dialog is closed.
    private TrainingLoadingDialog loadingDialog = null;

    private ImageView passVoiceOperateButton;
    private TextView passCountDownTv;
    private TextView operateVoiceTv;
    private ImageView passVoiceAnim;
    // Taken from the background of passVoiceAnim in initTrainingViews; handleTrainingState starts
    // it while the user answers and stops it when a new question arrives.
    private AnimationDrawable voiceAnimation;
    // There is at most one player at a time: both creation sites build one only when this is null,
    // and releaseVoicePlayer nulls it after playback, so a URL arriving while audio plays is
    // ignored.
    private AudioPlayerUtil voicePlayer;

    private ConstraintLayout cl_question_performance_area;
    private EditText evaluateFeedbackEdittext;
    private View evaluate_feedback_parent_layout;
    private TextView evaluate_feedback_result;
    private LinearLayout network_status_tips;

    // Both are built only for the "exam" train type; for other types they stay null and the voice
    // print observers fall back to starting the room directly.
    private VprConfig voiceRegisterConfig;
    private VoiceRegisterDialog privacyDialog;

    // Asks for RECORD_AUDIO and hands the granted and refused lists to handlePermissionResult,
    // which decides whether the page can be set up.
    private void requestRecordPermission() {
        PermissionRequester.with(this).permissions(new String[]{
                Manifest.permission.RECORD_AUDIO
        }).callback(new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> permissionSucList, List<String> permissionNoSucList) {
                handlePermissionResult(permissionSucList, permissionNoSucList);
            }
        }).request();
    }

    // A grant is the only route into initRecorder, which builds the views, the observers and the
    // recorder; on a refusal both buttons of the alert finish the activity, so the room never
    // opens without the microphone.
    private void handlePermissionResult(List<String> permissionSucList, List<String> permissionNoSucList) {
        if (permissionSucList != null && permissionSucList.contains(Manifest.permission.RECORD_AUDIO)) {
            initRecorder();
        } else {
            TrainingAlertDialog.Builder alertBuilder = new TrainingAlertDialog.Builder();
            TrainingAlertDialog alertDialog = alertBuilder.setTitle("提示")
                    .setContent("禁止麦克风权限将导致无法开启通关答题，请前往设置")
                    .setCancelText("取消")
                    .setConfirmText("去设置")
                    .build(new TrainingAlertDialog.AlertStyle() {
                        // Outside touches cannot close the alert, so the user must choose one of
                        // its two buttons, and both of them close the page.
                        @Override
                        protected boolean dismissOnTouchOutside() {
                            return false;
                        }
                    });
            alertDialog.setCallback(new TrainingAlertDialog.Callback2() {
                @Override
                public void onCancel() {
                    CalneLioTrainingExamV2Activity.this.finish();
                }

                @Override
                public void onConfirm() {
                    // Opens the system settings page for this app and then closes the room; after
                    // changing the permission the user re-enters the page, and onCreate checks
                    // again.
                    PermissionRequester.openAppSettings(getApplicationContext());
                    CalneLioTrainingExamV2Activity.this.finish();
                }
            });
            alertDialog.show(getSupportFragmentManager());
        }
    }

    // When the permission is not yet granted, an intro dialog explaining the microphone use is
    // shown first and cancelling it closes the page; when it is already granted the request still
    // goes through requestRecordPermission so that its callback drives initRecorder in both cases.
    private void checkRecordPermission() {
        if (!PermissionHelper.checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
            new PrivacyIntroDialog()
                    .setProtocolText(getString(R.string.permission_use_audio))
                    .setListener(new PrivacyIntroDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            requestRecordPermission();
                        }
                    })
                    .show(getSupportFragmentManager());
        } else {
            requestRecordPermission();
        }
    }

    // Opens the evaluation page in the in-app web route with the room, train type, resblock,
    // exercise, name and city of this session as query parameters, then closes the room. With no
    // connection it only shows a toast and returns, so the caller can try again once the network
    // is back.
    private void navigateToEvaluate() {
        if (!NetworkUtil2.isConnected()) {
            ToastUtil.showToast("请检查您的网络～");
            return;
        }

        StringBuilder url = new StringBuilder();
        url.append("https://training.example/wechat/pass/training/evaluate");
        url.append("?type=inside");
        url.append("&plateType=shupan");
        url.append("&isFromNative=1");
        url.append("&").append("roomId=").append(examViewModel.getInitData().getRoomId());
        url.append("&").append("trainType=").append(examViewModel.getTrainType());
        url.append("&").append("id=").append(examViewModel.getResblockId());
        url.append("&").append("exerciseId=").append(examViewModel.getExerciseId());
        url.append("&").append("name=").append(examViewModel.getResblockName());
        url.append("&").append("cityId=").append(examViewModel.getCityId());

        // The task id is added only when it is non-empty; every other parameter is appended
        // unconditionally.
        if (!TextUtils.isEmpty(examViewModel.getTaskId())) {
            url.append("&").append("taskId=").append(examViewModel.getTaskId());
        }

        Router.create("zhidao://zhidaovip.com/web/index")
                .with("openUrl", url.toString())
                .navigate(this);
        // Logged before finish so the room id from the init data is still reachable.
        VelleBexUtil.logOnline(1, 1, "SkilledHouseTrainingExamV2", "跳转到得分评价页面 roomId=" + examViewModel.getInitData().getRoomId());
        // Closes the room after routing, so leaving the web page does not return the user to a
        // finished session.
        finish();
    }

    // Maps each stage value to its screen: 0 shows the start panel, 1 runs the entry countdown, 7
    // shows a new question with answering locked, 8 is the user answering, 9 is the end of an
    // answer. Any other value changes nothing here.
    private void handleTrainingState(int state) {
        if (state == 0) {
            startArea.setVisibility(View.VISIBLE);
            countDownArea.setVisibility(View.GONE);
            trainingRoomArea.setVisibility(View.GONE);
            VelleBexUtil.logOnline(1, 1, "SkilledHouseTrainingExamV2", "handleTrainingState = INIT_STATE");
        } else if (state == 1) {
            startArea.setVisibility(View.GONE);
            countDownArea.setVisibility(View.VISIBLE);
            trainingRoomArea.setVisibility(View.GONE);
            // The timer first fires one second after scheduling and then every second on its own
            // thread; with countDown starting at 3 the label reads 2, 1 and 0 at one, two and
            // three seconds, then the timer stops.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countDown--;
                    // The TimerTask runs off the main thread, so the label update is posted to it.
                    MainThreadTasks.post(new Runnable() {
                        @Override
                        public void run() {
                            headerCountDownTv.setText(String.valueOf(countDown));
                        }
                    });
                    // Reached on the third tick when countDown starts at 3, because each tick
                    // subtracts one before this check.
                    if (0 == countDown) {
                        timer.cancel();
                        // 倒计时结束后稍等片刻再入场
                        try {
                            // The pause runs on the timer's thread, so the screen keeps drawing
                            // the final 0 during it.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            // ignore
                        }
                        // Hands control to the view model to fetch the question at currentIndex.
                        examViewModel.loadIndexQuestion(examViewModel.currentIndex);
                    }
                }
            }, 1000L, 1000L);
            VelleBexUtil.logOnline(1, 1, "SkilledHouseTrainingExamV2", "handleTrainingState = COUNT_DOWN_STATE roomID=" + examViewModel.getInitData().getRoomId());
        } else if (state == 7) {
            VelleBexUtil.logOnline(1, 1, "SkilledHouseTrainingExamV2", "handleTrainingState = SHELL_SPEAK_STATE roomID=" + examViewModel.getInitData().getRoomId());
            startArea.setVisibility(View.GONE);
            countDownArea.setVisibility(View.GONE);
            trainingRoomArea.setVisibility(View.VISIBLE);
            // The score panel of the previous answer is hidden each time a new question is shown.
            cl_question_performance_area.setVisibility(View.GONE);

            // 入房10s后执行延时任务
            scheduleRoomHeartbeat();

            // 暂不可点击答题按钮
            updatePassVoiceButton(false);
            // Closes any loading dialog opened by the next-question tap or by startExam now that
            // the question has arrived.
            dismissLoadingDialog();
            // The height is set back to wrap_content before the label is shown, so its text is not
            // cut off by an earlier fixed height.
            ViewGroup.LayoutParams params = questionIndexTv.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            questionIndexTv.setLayoutParams(params);
            questionIndexTv.setVisibility(View.VISIBLE);
            // The label is built from currentIndex and totalQuestions; for example, with
            // currentIndex 2 and 5 questions it reads 第2题(2/5), and a null total prints as "null".
            int currentIndex = examViewModel.currentIndex;
            int exerciseId = examViewModel.currentIndex;
            String totalCount = String.valueOf(examViewModel.totalQuestions.getValue());
            questionIndexTv.setText("第" + currentIndex + "题(" + exerciseId + "/" + totalCount + ")");
            passCountDownTv.setVisibility(View.GONE);
            // The answer timer is reset to 00:00 and stays hidden until the user starts answering.
            passCountDownTv.setText("00:00");

            // 先停止上一次的倒计时
            examViewModel.stopCountdown();
            // Clears leftovers of the previous answer: the voice animation stops, its icon is
            // hidden and the hint asks the user to start answering.
            voiceAnimation.stop();
            passVoiceAnim.setVisibility(View.INVISIBLE);
            operateVoiceTv.setText("点击开始答题");

        } else if (state == 8) {
            // Answering starts: the timer shows countdownSeconds formatted by TimeFormatter and
            // the view model counts it down, pushing each step through countdownText and
            // signalling the end through countdownFinished, which taps the operate button to close
            // the answer.
            VelleBexUtil.logOnline(1, 1, "SkilledHouseTrainingExamV2", "handleTrainingState = USER_ANSWER_STATE roomID=" + examViewModel.getInitData().getRoomId());
            dismissLoadingDialog();
            cl_question_performance_area.setVisibility(View.GONE);
            if (passCountDownTv.getVisibility() != View.VISIBLE) {
                passCountDownTv.setVisibility(View.VISIBLE);
            }
            passCountDownTv.setText(TimeFormatter.getInstance().formatSeconds(examViewModel.countdownSeconds));
            examViewModel.startCountdown(examViewModel.countdownSeconds);
            passVoiceAnim.setVisibility(View.VISIBLE);
            voiceAnimation.start();
            passVoiceOperateButton.setImageResource(R.drawable.training_icon_pause);

            // On the last question the hint says the whole session ends, otherwise only the
            // current question's answer ends.
            if (examViewModel.currentIndex == examViewModel.totalQuestions.getValue()) {
                operateVoiceTv.setText("结束通关");
            } else {
                operateVoiceTv.setText("结束本题答题");
            }

        } else if (state == 9) {
            // The answer has ended: the timer is hidden and stopped, and the alert stored for this
            // question index may offer to quit, go to the next question or reload this one.
            VelleBexUtil.logOnline(1, 1, "SkilledHouseTrainingExamV2", "handleTrainingState = USER_ANSWER_END_STATE roomID=" + examViewModel.getInitData().getRoomId());
            dismissLoadingDialog();
            passCountDownTv.setVisibility(View.GONE);
            passCountDownTv.setText("00:00");
            examViewModel.stopCountdown();
            voiceAnimation.start();
            passVoiceAnim.setVisibility(View.INVISIBLE);
            // An alert is looked up by the current question index; a popup appears only when an
            // alert exists and is flagged for popping up.
            UserSkillHousePerformanceData.Alert alert = examViewModel.alerts.get(examViewModel.currentIndex);
            if (alert != null && alert.isPopUp()) {
                new ButtonListDialog(CalneLioTrainingExamV2Activity.this)
                        .setTitleAndButtons(alert.getMsg(), alert.getButtons())
                        .setCallback(new ButtonListDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(int buttonType) {
                                // Button 2 only moves on when this is not the last question; on
                                // the last question it does nothing and the automatic click
                                // further down handles the end.
                                if (buttonType == 3) {
                                    // 直接关闭页面
                                    examViewModel.quitRoom();
                                    stopVoiceAnimation();
                                    finish();
                                } else if (buttonType == 2) {
                                    // 直接跳转到下一题
                                    if (examViewModel.currentIndex != examViewModel.totalQuestions.getValue()) {
                                        examViewModel.loadIndexQuestion(examViewModel.currentIndex + 1);
                                    }
                                } else if (buttonType == 1) {
                                    // 重新加载本题
                                    examViewModel.loadIndexQuestion(examViewModel.currentIndex);
                                }
                            }
                        })
                        .show(getSupportFragmentManager());
            }

            // Without a known total the last question cannot be recognised, so the automatic
            // advance is skipped.
            if (null == examViewModel.totalQuestions.getValue()) {
                return;
            }

            // The simulated tap lands in the stage 9 branch of the operate button handler, where
            // currentIndex is not below the total, so it calls navigateToEvaluate.
            if (examViewModel.currentIndex == examViewModel.totalQuestions.getValue()) {
                // 最后一题作答结束，模拟点击以跳转得分评价页面
                passVoiceOperateButton.performClick();
            }
        }
    }

    // Runs only after the microphone permission is granted. initView must come before
    // observeViewModel because the observers write into the views it finds, and the recorder is
    // built last; it stops by itself after 60 × 5 × 1000 = 300000 ms and records WAV.
    private void initRecorder() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initView();
        observeViewModel();

        audioRecorder = new AudioUploadUtil.Builder()
                .setMaxDuration(60 * 5 * 1000)
                .setSpeechFormat(AudioEncoderType.WAV.getName())
                .setListener(new AudioUploadUtil.AudioRecorderListener() {
                    @Override
                    public void onMaxDurationReached() {
                        // 录音时间超过上限时，直接触发停止录音
                        examViewModel.stopUserSpeak();
                    }

                    @Override
                    public void onRecordStart() {
                    }
                })
                .build();
    }

    private void findCountDownViews() {
        countDownArea = (RelativeLayout) findViewById(R.id.rl_start_pass_count_down_area);
        headerCountDownTv = findViewById(R.id.tv_count_down);
    }

    // Every branch ends in loadRoomStateThenInit. The "exam" type first loads the voice print
    // switch, then the registration status, and may show the registration dialog; any other type
    // starts the room at once.
    private void observeViewModel() {
        if (examViewModel.getTrainType().equals("exam")) {
            initVoiceRegister();
            initPrivacyDialog();
            examViewModel.loadRegisterVoicePrintSwitch();

            examViewModel.voicePrintSwitch.observe(CalneLioTrainingExamV2Activity.this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean showVoicePrint) {
                    // A missing switch value, a switch turned off, an empty protocol URL or a
                    // missing dialog all fall back to starting the room without voice print
                    // registration.
                    if (showVoicePrint == null || !showVoicePrint || TextUtils.isEmpty(examViewModel.getPreviewUrl2()) || privacyDialog == null) {
                        // 未开启声纹，直接初始化练场
                        examViewModel.loadRoomStateThenInit();
                    } else {
                        // 设置协议链接
                        privacyDialog.setProtocolUrl(examViewModel.getPreviewUrl2());
                        // 开启声纹，先检查声纹注册情况
                        examViewModel.loadVoicePrintRegisterStatus();
                    }
                }
            });

            examViewModel.voicePrintRegistered.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean registered) {
                    // A null result, which the original comment ties to a failed request, is
                    // treated like a finished registration so that it never blocks the room.
                    if (registered == null || registered || privacyDialog == null) {
                        // 已注册或者获取接口失败，直接初始化练场
                        examViewModel.loadRoomStateThenInit();
                    } else {
                        // 未注册，弹出协议弹窗
                        privacyDialog.show(getSupportFragmentManager());
                    }
                }
            });

        } else {
            // 没有声纹的子流程，直接开启练场
            examViewModel.loadRoomStateThenInit();
        }

        // Creates the welcome player only when none exists and releases it after playback; unlike
        // playVoice it does not unlock the operate button, since no question is being asked yet.
        examViewModel.welcomeAudioUrl.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String welcomeAudioUrl) {
                if (voicePlayer == null) {
                    voicePlayer = new AudioPlayerUtil(welcomeAudioUrl);
                    voicePlayer.init(new AudioPlayerUtil.AudioPlayerListener() {
                        @Override
                        public void onCompleteListener() {
                            // 播放完毕后释放播放器资源
                            releaseVoicePlayer();
                        }

                        @Override
                        public void onErrorListener() {

                        }
                    });
                }
            }
        });

        examViewModel.welcomeAudioText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String welcomeAudioText) {
                // The welcome text also fills the room number and is the point at which the start
                // button may be enabled.
                headerRoomNumberTv.setText("房间号: " + examViewModel.getInitData().getRoomId());
                headerStartTv.getPaint().setFakeBoldText(true);
                headerStartTv.setText(welcomeAudioText);

                // Only in stage 0 does the start button become usable. When the init data asks to
                // continue, a question index of -1 sends the user straight to the evaluation page
                // and any other index starts the exam without waiting for a tap.
                if (examViewModel != null && examViewModel.stage != null && examViewModel.stage.getValue() != null) {
                    if (examViewModel.stage.getValue() == 0 && headerOperateTv != null) {
                        headerOperateTv.setEnabled(true);

                        // 需要续接到某一题时直接开始
                        if (examViewModel.getInitData().isNeedContinue()) {
                            if (examViewModel.getInitData().getQuestionIndex() == -1) {
                                navigateToEvaluate();
                            } else {
                                startExam();
                            }
                        }
                    }
                }
            }
        });

        // The passCountDownTv null check covers values that arrive before initTrainingViews has
        // found the view.
        examViewModel.countdownText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String countText) {
                if (null != passCountDownTv) {
                    passCountDownTv.setText(countText);
                }
            }
        });

        // The answer countdown reaching zero behaves like a tap on the operate button, which in
        // stage 8 toggles speaking off.
        examViewModel.countdownFinished.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean finished) {
                if (finished != null && finished) {
                    passVoiceOperateButton.performClick();
                }
            }
        });

        // Reached after requestEnterRoom. Practice loads the current question right away and skips
        // the countdown; exam either jumps to the saved question when continuing or sets stage 1,
        // which starts the three-second countdown in handleTrainingState. Any other train type
        // does nothing here.
        examViewModel.enterRoomTrigger.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean trigger) {
                if (trigger != null && trigger) {
                    if (examViewModel.getTrainType().equals("practice")) {
                        // 练习模式直接入场
                        examViewModel.loadIndexQuestion(examViewModel.currentIndex);
                    } else if (examViewModel.getTrainType().equals("exam")){
                        dismissLoadingDialog();
                        // 通关练
                        if (examViewModel.getInitData().isNeedContinue()) {
                            // 续接问题，直接跳转到指定的那道题
                            examViewModel.loadIndexQuestion(examViewModel.getInitData().getQuestionIndex());
                        } else {
                            // 进入倒计时
                            examViewModel.stage.setValue(1);
                        }
                    }
                }
            }
        });
    }

    // Returns false when there is no intent, when mode, resblockId, exerciseId, resblockNames or
    // cityId is empty, or when exerciseId, resblockId or cityId is "0". For example, exerciseId
    // "0" logs the failure and makes onCreate finish. taskId, abtest and pageSource are optional.
    private boolean parseIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String exerciseId = intent.getStringExtra("exerciseId");
            String mode = intent.getStringExtra("mode");
            String resblockId = intent.getStringExtra("resblockId");
            String resblockNames = intent.getStringExtra("resblockNames");
            String taskId = intent.getStringExtra("taskId");
            String cityId = intent.getStringExtra("cityId");
            String abtest = intent.getStringExtra("abtest");
            String pageSource = intent.getStringExtra("pageSource");
            boolean invalidParams = TextUtils.isEmpty(mode)
                    || TextUtils.isEmpty(resblockId)
                    || TextUtils.isEmpty(exerciseId)
                    || TextUtils.isEmpty(resblockNames)
                    || TextUtils.isEmpty(cityId)
                    || "0".equals(exerciseId)
                    || "0".equals(resblockId)
                    || "0".equals(cityId);
            if (invalidParams) {
                // Null values are logged as empty strings so the log line keeps the same shape for
                // every failure.
                String logInfo = "enter CalneLioTrainingExamV2 failed {"
                        + "exerciseId=" + (exerciseId == null ? "" : exerciseId)
                        + "&trainingType=" + (mode == null ? "" : mode)
                        + "&resblockId=" + (resblockId == null ? "" : resblockId)
                        + "&resblockNames=" + (resblockNames == null ? "" : resblockNames)
                        + "&cityId=" + (cityId == null ? "" : cityId)
                        + "&mTaskId=" + (taskId == null ? "" : taskId) + "}";
                VelleBexUtil.logOnline(3, 1,
                        "SkilledHouseTrainingExamV2",
                        logInfo);
                return false;
            }

            // The view model is fetched only after validation; ViewModelProviders scopes it to
            // this activity.
            examViewModel = ViewModelProviders.of(this).get(CalneLioTrainingViewModel.class);
            examViewModel.setExerciseId(exerciseId);
            examViewModel.setTrainType(mode);
            examViewModel.setResblockId(resblockId);
            examViewModel.setResblockName(resblockNames);
            examViewModel.setCityId(cityId);
            examViewModel.setAbInfos(abtest);
            // The continue flag is set to true on every entry.
            examViewModel.setContinueTraining(true);
            // A missing task id is stored as "0" rather than left empty.
            if (TextUtils.isEmpty(taskId)) {
                examViewModel.setTaskId("0");
            } else {
                examViewModel.setTaskId(taskId);
            }

            examViewModel.setSourceName(pageSource);
        } else {
            return false;
        }
        return true;
    }

    // The back icon goes through the same exit confirmation as the hardware back key in onKeyDown.
    private void initTitleBar() {
        TextView titleTv = findViewById(R.id.tv_training_room_title);
        titleTv.setText("熟盘专项训练");
        titleTv.getPaint().setFakeBoldText(true);

        findViewById(R.id.iv_ai_training_back)
                .setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onValidClick(View v) {
                        showExitDialog();
                    }
                });
    }

    // Finds the room views and wires the operate button and the observers for the message list and
    // for recording; it uses examViewModel directly, so it must run after parseIntentExtras has
    // succeeded.
    private void initTrainingViews() {
        trainingRoomArea = (RelativeLayout) findViewById(R.id.rl_training_room);
        questionIndexTv = findViewById(R.id.tv_question_index);

        // 视频
        userVideoView = (TXCloudVideoView) findViewById(R.id.tvv_user_video_view);
        // Outline clipping needs API 21, so older devices show the video view with square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            userVideoView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (outline != null) {
                        // Rounds the corners of the video view with a 5dp radius taken from the
                        // resources, clipped to the view's current size.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), getResources().getDimensionPixelSize(R.dimen.dimen_5dp));
                    }
                }
            });
            userVideoView.setClipToOutline(true);
        }

        // 对话框
        tipsArea = (ConstraintLayout) findViewById(R.id.cl_tips_area);
        TextView roomTipsTv = findViewById(R.id.tv_user_hint);
        closeTipsIV = findViewById(R.id.iv_close_tips);
        closeTipsIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsArea.setVisibility(View.GONE);
            }
        });
        messageList = findViewById(R.id.rv_training_message_list);
        messageList.setLayoutManager(new ScrollSpeedLinearLayoutManager(this));
        // The adapter is kept if it already exists, so its messages survive a second call.
        if (messageAdapter == null) {
            messageAdapter = new TrainingMessageListAdapter(true);
        }
        messageList.setAdapter(messageAdapter);

        passVoiceOperateButton = findViewById(R.id.iv_pass_voice_operate);
        passCountDownTv = findViewById(R.id.tv_pass_count_down);
        passCountDownTv.getPaint().setFakeBoldText(true);
        operateVoiceTv = findViewById(R.id.tv_operate_voice_describe);
        passVoiceAnim = findViewById(R.id.iv_pass_voice_anim);
        // The background of the animation view must be an AnimationDrawable or this cast fails.
        voiceAnimation = (AnimationDrawable) passVoiceAnim.getBackground();
        passVoiceAnim.setVisibility(View.INVISIBLE);

        // 默认不可点击
        updatePassVoiceButton(false);
        // In stage 9 a tap moves to the next question or, after the last one, to the evaluation
        // page; in stages 7 and 8 it toggles speaking through the view model; in every other stage
        // it does nothing. For example, currentIndex 3 of 3 opens the evaluation page, while 2 of
        // 3 shows the loading dialog and loads question 3.
        passVoiceOperateButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (examViewModel != null && examViewModel.stage != null && examViewModel.stage.getValue() != null) {
                    int currentState = examViewModel.stage.getValue();

                    if (currentState == 9) {
                        // 跳转到下一题
                        if (null == examViewModel.totalQuestions.getValue()) {
                            return;
                        }

                        if (examViewModel.currentIndex >= examViewModel.totalQuestions.getValue()) {
                            // 直接跳转到得分评价页
                            navigateToEvaluate();
                        } else {
                            showLoadingDialog();
                            examViewModel.loadIndexQuestion(examViewModel.currentIndex + 1);
                        }
                    } else if (currentState == 7 || currentState == 8) {
                        // 开始或结束说话
                        if (currentState == 7) {
                            VelleBexUtil.logOnline(1, 1, "SkilledHouseTrainingExamV2", "用户点击开始说话");
                        } else {
                            VelleBexUtil.logOnline(1, 1, "SkilledHouseTrainingExamV2", "用户点击结束说话");
                        }
                        // The view model moves the stage and speakState; recording starts or stops
                        // through the speakState observer below.
                        examViewModel.toggleSpeak();
                    }
                }
            }
        });

        // Any new requested index redraws the whole message list.
        examViewModel.lastRequestedIndex.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer update) {
                if (update != null) {
                    refreshMessageList();
                }
            }
        });

        // Speak state 1 starts a recording tagged with the scene, resblock, question index, room,
        // business type, train type, city and user id; state 2 stops it; any other value is
        // ignored.
        examViewModel.speakState.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                if (state != null) {
                    if (state == 1) {
                        // 开始说话，触发录音
                        if(examViewModel != null && audioRecorder != null) {
                            // The null checks cover a tap that arrives before initRecorder has
                            // built the recorder.
                            audioRecorder.startRecord(examViewModel.getScene(), examViewModel.getResblockId(), examViewModel.currentIndex, examViewModel.getInitData().getRoomId(), examViewModel.getBizType(), examViewModel.getTrainType(), examViewModel.getCityId(), AppInfoUtil.getUserId());
                        }
                    } else if (state == 2) {
                        // 结束说话
                        audioRecorder.stopRecord();
                    }
                }
            }
        });

        // 本题得分
        cl_question_performance_area = (ConstraintLayout) findViewById(R.id.cl_question_performance_area);
        ImageView closeInfoBtn = findViewById(R.id.iv_question_performance_close_tips);
        closeInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cl_question_performance_area.getVisibility() == View.VISIBLE) {
                    cl_question_performance_area.setVisibility(View.GONE);
                }
            }
        });

        final TextView score = findViewById(R.id.tv_question_performance_score);
        TextView totalAnswer = findViewById(R.id.tv_question_performance_answer);

        // 回答反馈
        TableLayout evaluateFeedbackRadioGroup = findViewById(R.id.evaluate_feedback_radio_group);
        LinearLayout evaluateFeedbackContentCorrect = findViewById(R.id.evaluate_feedback_content_correct);
        evaluateFeedbackEdittext = findViewById(R.id.evaluate_feedback_edittext);
        TextView evaluateFeedbackSubmit = findViewById(R.id.evaluate_feedback_submit);
        // The feedback views are kept as fields because the correctionSubmitted observer in
        // initView hides the form, shows the result and clears the text.
        evaluate_feedback_parent_layout = findViewById(R.id.evaluate_feedback_parent_layout);
        evaluate_feedback_result = findViewById(R.id.evaluate_feedback_result);
        ScrollView evaluateFeedbackAreaScrollView = findViewById(R.id.evaluate_feedback_area_scrollview);
        // Shown while offline and hidden when the connection returns, from onNetworkChanged.
        network_status_tips = findViewById(R.id.network_status_tips);
    }

    // Builds the enrollment config: debug output outside the online release, the text from
    // resources read 5 times, a timeout of 5 and the current user id. A result code 0 in onStart
    // closes the protocol dialog and sets voicePrintRegistered to true, whose observer then starts
    // the room; errors only show a toast and leave the dialog open.
    private void initVoiceRegister() {
        voiceRegisterConfig = new VprConfig.Builder()
                .setDebug(!AppGlobals.isReleaseOnline())
                .setRegisterText(getString(R.string.training_voice_register_content))
                .setRepeatTimes(5)
                .setTimeout(5L)
                .setAction("enroll")
                .setUserId(AppInfoUtil.getUserId())
                .setListener(new RecognizerListener() {
                    @Override
                    public void onStart(VprResult result) {
                        RecognizerListener.super.onStart(result);
                        // 注册成功：关闭协议弹窗，按已注册初始化练场
                        if (result.code == 0) {
                            privacyDialog.dismiss();
                            examViewModel.voicePrintRegistered.setValue(true);
                        }
                    }

                    @Override
                    public void onRegisterError(RecognitionResult result) {
                        ToastUtil.showToast("声纹注册失败");
                    }

                    @Override
                    public void onRegisterFailed(RecognitionResult result) {
                        ToastUtil.showToast("注册失败，请重新注册");
                    }
                })
                .build();

    }

    // Agreeing starts voice print registration with the config from initVoiceRegister, cancelling
    // closes the page, and agreeing without ticking the rules only shows a toast, so
    // initVoiceRegister must run first.
    private void initPrivacyDialog() {
        privacyDialog = new VoiceRegisterDialog();
        privacyDialog.setListener(new VoiceRegisterDialog.ProtocolListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onAgreed() {
                VprManager.getInstance().register(CalneLioTrainingExamV2Activity.this, voiceRegisterConfig);
            }

            @Override
            public void onNotAgreed() {
                ToastUtil.showToast("请先阅读并勾选《个人信息处理规则》");
            }
        });
    }

    // The start button stays disabled until the welcome text arrives. A positive question count
    // from the view model asks to enter the room, which leads to enterRoomTrigger; a count of zero
    // or null stops the chain.
    private void initStartArea() {
        startArea = findViewById(R.id.rl_start_area);
        headerStartTv = findViewById(R.id.tv_welcome_text);
        headerOperateTv = findViewById(R.id.iv_pass_start_operate);
        headerOperateTv.setEnabled(false);
        headerRoomNumberTv = findViewById(R.id.tv_room_number);
        headerOperateTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                startExam();
            }
        });
        headerStartTv = findViewById(R.id.tv_welcome_text);
        examViewModel.totalQuestions.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != null && integer > 0) {
                    examViewModel.requestEnterRoom();
                }
            }
        });
    }

    // Question audio unlocks the operate button only after playback completes, so in stage 7 the
    // user can start answering once the question has been heard. When a player already exists the
    // call is ignored.
    private void playVoice(String audioUrl) {
        if (voicePlayer == null) {
            voicePlayer = new AudioPlayerUtil(audioUrl);
            voicePlayer.init(new AudioPlayerUtil.AudioPlayerListener() {
                @Override
                public void onCompleteListener() {
                    updatePassVoiceButton(true);
                    // 播放完毕后释放播放器资源
                    releaseVoicePlayer();
                }

                @Override
                public void onErrorListener() {

                }
            });
        }
    }

    // Posts a PendingTrainingStarter holding the room id, the current stage value and this
    // activity to run 10000 ms later on the main thread; the stage is passed as its value at
    // posting time, not read later.
    private void scheduleRoomHeartbeat() {
        if (examViewModel.stage != null && examViewModel.stage.getValue() != null) {
            MainThreadTasks.postDelayed(new PendingTrainingStarter(examViewModel.getInitData().getRoomId(), examViewModel.stage.getValue(), this), 10000L);
        }
    }

    // After onDestroyed the reference is cleared, so the next playVoice or welcome URL builds a
    // fresh player.
    private void releaseVoicePlayer() {
        if (voicePlayer != null) {
            voicePlayer.onDestroyed();
            voicePlayer = null;
        }
    }

    private void stopVoiceAnimation() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
    }

    // Shown for a resumed question; back and outside touches cannot close it, so the user must
    // pick. The confirm callback quits the room and closes the page, and the cancel callback,
    // labelled continue, plays the question audio.
    private void showInterruptDialog(final String audioUrl) {
        TempStopDialog.TempStopStyle tempStopStyle = new TempStopDialog.TempStopStyle() {
            @Override
            protected int getDialogTheme() {
                return R.style.TrainingAlphaDialogStyle;
            }

            @Override
            protected int getWidth() {
                return ScreenUtil2.dp2px(290.0F);
            }

            @Override
            protected boolean dismissOnBackPressed() {
                return false;
            }

            @Override
            protected boolean dismissOnTouchOutside() {
                return false;
            }
        };
        TempStopDialog dialog = new TempStopDialog.Builder()
                .setTitle("上次通关从当前位置中断，是否从本题开始继续通关？")
                .setConfirmText("退出通关")
                .setCancelText("继续通关")
                .build(tempStopStyle);
        dialog.setCallback(new TempStopDialog.Callback2() {
            @Override
            public void onConfirm() {
                examViewModel.quitRoom();
                stopVoiceAnimation();
                finish();
            }

            @Override
            public void onCancel() {
                // 播放开场白
                playVoice(audioUrl);
            }
        });
        dialog.show(getSupportFragmentManager());
    }


    // Builds and shows a dialog only when none is held, so repeated calls while loading show one
    // dialog; back may close it.
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            TrainingLoadingDialog.Builder builder = new TrainingLoadingDialog.Builder();
            builder.setMessage("正在加载");
            loadingDialog = builder.build(new TrainingLoadingDialog.LoadingStyle() {
                @Override
                protected boolean dismissOnBackPressed() {
                    return true;
                }
            });
            loadingDialog.show(getSupportFragmentManager());
        }
    }

    // Warns that leaving now gives no score. Confirming quits the room, stops the animation and
    // closes the page; cancelling only closes the dialog.
    private void showExitDialog() {
        TempStopDialog.TempStopStyle tempStopStyle = new TempStopDialog.TempStopStyle() {
            @Override
            protected int getDialogTheme() {
                return R.style.TrainingAlphaDialogStyle;
            }

            @Override
            protected int getWidth() {
                return ScreenUtil2.dp2px(290.0F);
            }
        };
        TempStopDialog.Builder builder = new TempStopDialog.Builder();
        TempStopDialog temp = builder.setTitle("此时退出没有成绩，是否继续？")
                .setConfirmText("退出训练")
                .setCancelText("继续训练")
                .build(tempStopStyle);
        temp.setCallback(new TempStopDialog.Callback2() {
            @Override
            public void onConfirm() {
                examViewModel.quitRoom();
                stopVoiceAnimation();
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        temp.show(getSupportFragmentManager());
    }

    // Stops the welcome audio first so it does not play over the questions. Without an initialized
    // room it only shows a toast; otherwise the loading dialog stays up while loadTotalQuestion
    // leads to totalQuestions, requestEnterRoom and enterRoomTrigger.
    private void startExam() {
        releaseVoicePlayer();
        if (!examViewModel.isRoomInitialized()) {
            ToastUtil.showToast("房间创建失败");
            return;
        }

        showLoadingDialog();
        VelleBexUtil.logOnline(1, 1, "SkilledHouseTrainingExamV2", "start enter CalneLioTrainingExamV2");
        // 加载题目
        examViewModel.loadTotalQuestion();
    }

    // Finds all views, then observes stage before setting its default of 0, so that setValue
    // reaches handleTrainingState and shows the start panel; a stage already set is delivered to
    // the new observer by LiveData instead.
    private void initView() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initTitleBar();
        initStartArea();
        findCountDownViews();
        initTrainingViews();

        examViewModel.stage.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                handleTrainingState(state);
            }
        });
        examViewModel.correctionSubmitted.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean submitted) {
                // A submitted correction hides the form, shows the result text, clears the input
                // and hides the keyboard.
                if (submitted) {
                    evaluate_feedback_parent_layout.setVisibility(View.GONE);
                    evaluate_feedback_result.setVisibility(View.VISIBLE);
                    evaluateFeedbackEdittext.setText("");
                    mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        if (examViewModel.stage.getValue() == null) {
            examViewModel.stage.setValue(0);
        }

        // Ties the loading dialog to the view model's loading flag; a null value leaves the dialog
        // as it is.
        examViewModel.loading.observe(CalneLioTrainingExamV2Activity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if (loading != null) {
                    if (loading) {
                        showLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                    }
                }
            }
        });

        // Each non-empty question title is appended to the chat-style message list.
        examViewModel.questionTitle.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String questionTitle) {
                if (!TextUtils.isEmpty(questionTitle)) {
                    appendMessage(questionTitle);
                }
            }
        });

        // When the question being loaded is the one saved for resuming, the user is first asked
        // whether to continue; for example, with a saved index of 3 question 3 opens the dialog
        // and question 4 plays directly.
        examViewModel.questionAudioUrl.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String audioUrl) {
                if (!TextUtils.isEmpty(audioUrl)) {
                    // 续接的题目先弹出中断提示
                    if (examViewModel.getInitData().getQuestionIndex() == examViewModel.currentIndex) {
                        showInterruptDialog(audioUrl);
                    } else {
                        playVoice(audioUrl);
                    }
                }
            }
        });
    }

    // A network type of 1 triggers the mobile data toast. Before the views exist the method stops
    // there; otherwise the banner and the operate button follow the connection, a running answer
    // countdown is restarted from countdownSeconds on reconnect, and in every other case the
    // countdown is cancelled.
    @Override
    public void onNetworkChanged(boolean connected, int networkType) {
        if (networkType == 1) {
            ToastUtil.showToast("正在使用移动数据");
        }

        if (network_status_tips == null || examViewModel == null) {
            return;
        }
        network_status_tips.setVisibility(connected ? View.GONE : View.VISIBLE);
        updatePassVoiceButton(connected);
        if (connected && examViewModel.countdownRunning) {
            examViewModel.startCountdown(examViewModel.countdownSeconds);
            return;
        }
        examViewModel.cancelCountdown();
    }

    // Redraws the whole list rather than a single item, because the change comes only as a new
    // index.
    public void refreshMessageList() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    // The field is cleared only when its dialog is showing; dismissAllowingStateLoss lets this run
    // after the state has been saved without throwing.
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
                loadingDialog.dismissAllowingStateLoss();
                loadingDialog = null;
            }
        }
    }

    // The enabled flag follows the argument, but the icon also depends on the network. Enabled and
    // online shows the pause icon in stage 8 and the enabled icon in other stages, while disabled
    // or offline shows the disabled icon; with no stage value the icon is left unchanged.
    public void updatePassVoiceButton(boolean enable) {
        if (passVoiceOperateButton != null) {
            passVoiceOperateButton.setEnabled(enable);
            if (enable && NetworkUtil2.isNetworkAvailable()) {
                if (examViewModel.stage != null && examViewModel.stage.getValue() != null) {
                    if (examViewModel.stage.getValue() == 8) {
                        passVoiceOperateButton.setImageResource(R.drawable.training_icon_pause);
                    } else {
                        passVoiceOperateButton.setImageResource(R.drawable.training_ic_pass_voice_enable);
                    }
                }

                if (examViewModel.stage != null && examViewModel.stage.getValue() != null) {
                    int currentStage = examViewModel.stage.getValue();
                }
            } else {
                passVoiceOperateButton.setImageResource(R.drawable.training_ic_pass_voice_disenable);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The plugin theme must be set before super.onCreate for it to take effect on the window.
        if (PluginUtils.isPlugin()) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        // From API 21 the layout is drawn under a transparent status bar; from API 23 the same
        // layout flags are set again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //先清除之前的5.0状态栏设置
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //内容延伸到状态栏下方
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        setContentView(R.layout.training_skilled_house_activity_pass);

        VelleBexUtil.logOnline(1, 1, "SkilledHouseTrainingExamV2", "enter CalneLioTrainingExamV2");
        // A failed parse finishes the page before the permission prompt, so no code that reads
        // examViewModel runs.
        if (!parseIntentExtras()) {
            finish();
            return;
        }

        // The rest of the page is built from the permission callback, not here, so only the
        // network helper and audio setup follow.
        checkRecordPermission();
        networkReceiverHelper = NetworkReceiverHelper.getInstance(this);
        networkListener = new NetworkChangeReceiver();
        networkListener.setListener(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // When the music stream is muted it is raised to 3 with no UI flags, so question audio
            // can be heard; any non-zero volume is kept.
            if (volume == 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VelleBexUtil.logOnline(1, 1, "SkilledHouseTrainingExamV2", "用户退出页面 " + (headerRoomNumberTv != null ? headerRoomNumberTv.getText().toString() : "mRoomIdView 为 null"));
        try {
            // In plugin mode each lifecycle callback pushes its event into the LifecycleRegistry
            // by hand, so observers registered with this activity as owner receive it; a failure
            // here is ignored so the rest of the cleanup still runs.
            if ((PluginUtils.isPlugin())
                    && (getLifecycle() instanceof LifecycleRegistry)) {
                ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            }
        } catch (Exception e) {
            // ignore
        }

        // Cleanup stops the animation, drops the keep-screen-on flag, releases the player, clears
        // pending main handler tasks and stops any recording.
        stopVoiceAnimation();
        //页面退出时取消屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releaseVoicePlayer();

        // Removes every pending callback and message on the main handler of MainThreadTasks,
        // including delayed tasks posted through it.
        MainThreadTasks.getMainHandler().removeCallbacksAndMessages(null);

        if (audioRecorder != null) {
            audioRecorder.stopRecord();
            audioRecorder = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the exit confirmation, so the hardware key never closes
        // the room directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The isRegistered check keeps unregister from running for a receiver that was never
        // registered.
        if (networkReceiverHelper != null && networkReceiverHelper.isRegistered(networkListener)) {
            networkReceiverHelper.unregister(networkListener);
        }
        if ((PluginUtils.isPlugin()) && (getLifecycle() instanceof LifecycleRegistry)) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }

        // Audio pauses with the page and resumes in onResume through the same player.
        if (voicePlayer != null) {
            voicePlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers for connectivity broadcasts only when not already registered, so repeated
        // resumes do not add the receiver twice.
        if (networkReceiverHelper != null && !networkReceiverHelper.isRegistered(networkListener)) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiverHelper.register(networkListener, intentFilter);
        }

        if ((PluginUtils.isPlugin()) && (getLifecycle() instanceof LifecycleRegistry)) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }

        if (voicePlayer != null) {
            voicePlayer.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if ((PluginUtils.isPlugin()) && (getLifecycle() instanceof LifecycleRegistry)) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if ((PluginUtils.isPlugin()) && (getLifecycle() instanceof LifecycleRegistry)) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    // Adds the text to the adapter and scrolls to the new last item; nothing happens before
    // initTrainingViews has created the adapter.
    public void appendMessage(String text) {
        if (messageAdapter != null) {
            messageAdapter.addMessage(text);
            messageList.smoothScrollToPosition(messageAdapter.getLastPosition());
        }
    }
}
