/*
 * Runs one timed, spoken question-and-answer training session in a live room. onCreate validates
 * the launch intent into an activity-scoped view model, walks the user through the privacy and
 * permission prompts, and only then builds the page. The integer trainingState LiveData drives
 * everything through handleTrainingState: 0 shows the start area, 1 runs a three-second countdown,
 * 7 shows the room while a question plays, 8 times the user's spoken answer, and 9 ends that
 * answer. The voice button's click handler is shared by users and code: countdown expiry, the last
 * question and network recovery all call performClick to move the session on.
 */
package com.ke.training.intellect.page;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Outline;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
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
import com.ke.training.intellect.model.IntellectTrainingLiveToken;
import com.ke.training.intellect.model.UserSkillHousePerformanceData;
import com.ke.training.intellect.view.ScrollSpeedLinearLayoutManager;
import com.ke.training.utils.NetworkReceiverHelper;
import com.ke.training.utils.TimeFormatter;
import com.ke.training.utils.AudioPlayerUtil;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.router.PluginUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;

import com.ke.training.intellect.adapter.TrainingMessageListAdapter;
import app.base.BaseActivity;
import app.ui.DebouncedClickListener;
import training.dialog.ButtonListDialog;
import training.dialog.TempStopDialog;
import training.dialog.TrainingAlertDialog;
import training.dialog.TrainingLoadingDialog;
import app.ixmerix.SkilledTrainingLiveController;
import vellebex.VelleBexUtil;
import network.NetworkChangeReceiver;
import app.permission.PermissionHelper;
import app.dialog.PrivacyIntroDialog;
import training.navigation.PendingTrainingStarter;
import app.ui2.MainThreadTasks;
import com.cydetec.common.ui.utils.ToastUtil;
import app.calnelio.training.CalneLioTrainingViewModel2;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers this screen under both URI schemes so either one opens it. The desc string is only the
 * route's label.
 */
@Route(desc = "熟盘训练场通关模式", value = {"zdapp://zhidao/skill/house/training/v1/exam/room",
                                      "zhidao://zhidaovip.com/skill/house/training/v1/exam/room"})
public class CalneLioTrainingExamActivity extends BaseActivity implements NetworkChangeReceiver.NetworkChangeListener {

    // 超时时间为10s
    private static final int PREPARE_TIMEOUT_TIME = 10 * 1000;
    //倒计时初始值
    private int countDown = 3;

    //通关区域
    private RelativeLayout startArea;
    //倒计时区域
    private RelativeLayout countDownArea;
    //房间区域
    private RelativeLayout trainingRoom;
    //倒计时
    private TextView countDownText;
    //开始按钮
    private ImageView startButton;
    //欢迎语
    private TextView welcomeText;
    //房间号
    private TextView roomNumberView;

    // Live-room controller. It is created once, when totalQuestions first turns positive, and set
    // back to null by releaseLive, so every use checks for null first.
    private SkilledTrainingLiveController liveManager;

    // 训练ViewModel
    private CalneLioTrainingViewModel2 trainingViewModel;

    // Non-null from showLoading until dismissLoading finds the dialog showing. This makes
    // showLoading a no-op while a dialog is already held.
    private TrainingLoadingDialog loadingDialog = null;

    // Chat-style message list; addMessage appends a line and scrolls to it.
    private RecyclerView messageList;

    // Created once and reused if the room views are set up again.
    private TrainingMessageListAdapter messageAdapter;

    // Dismissible hint area; closeTipsButton hides it and nothing in this class shows it again.
    private ConstraintLayout tipsArea;

    // Filled by setUserHint.
    private TextView userHintText;

    //关闭提示
    private ImageView closeTipsButton;

    //语音操作
    private ImageView voiceOperateButton;
    //倒计时tv
    private TextView passCountDownText;
    //动画
    private ImageView voiceAnimView;
    //语音帧动画
    private AnimationDrawable voiceAnimDrawable;

    //网络切换监听
    private NetworkChangeReceiver networkReceiver;

    // 网络监听
    private NetworkReceiverHelper receiverManager;

    // Plays the welcome audio. It is created for the first audioUrl value and released on playback
    // completion, on the start click and in onDestroy. onPause pauses it and onResume restarts it.
    private AudioPlayerUtil audioHelper;

    //题目提示
    private TextView questionIndexText;

    //用户视频显示View
    private TXCloudVideoView userVideoView;

    // 得分评价 区域布局
    private ConstraintLayout performanceArea;

    // 反馈 区域布局
    private EditText mFeedbackEdit;
    // Container of the feedback form; hidden once errorCorrectSuccess reports true.
    private View mFeedbackParent;

    // Shown in place of the form after a successful correction.
    private TextView mFeedbackResult;

    // Used only to hide the soft keyboard after feedback is submitted.
    private InputMethodManager inputMethodManager;

    // 网络异常 提示语
    private LinearLayout networkStatusTips;


    /**
     * 根据训练状态切换界面
     * 0: INIT_STATE 1: COUNT_DOWN_STATE 7: SHELL_SPEAK_STATE 8: USER_ANSWER_STATE 9: USER_ANSWER_END_STATE
     *
     * @param trainingState
     */
    private void handleTrainingState(int trainingState) {

        // State 0: only the start area is visible, waiting for the start button.
        if (trainingState == 0) {

            startArea.setVisibility(View.VISIBLE);
            countDownArea.setVisibility(View.GONE);
            trainingRoom.setVisibility(View.GONE);
            VelleBexUtil.logOnline(1, 1, "CalneLioTrainingExam", "handleTrainingState = INIT_STATE");

        } else if (trainingState == 1) {

            // State 1: swap to the countdown area while the room stays hidden.
            startArea.setVisibility(View.GONE);
            countDownArea.setVisibility(View.VISIBLE);
            trainingRoom.setVisibility(View.GONE);
            // Ticks on a background thread every 1000 ms after a 1000 ms delay. Starting from 3,
            // the screen shows 2, 1, then 0 at about 3 s. The thread then waits 500 ms and loads
            // the question, about 3.5 s after this state began.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    countDown--;
                    // TimerTask runs off the main thread, so the TextView update is posted. The
                    // posted runnable reads countDown when it runs.
                    MainThreadTasks.post(new Runnable() {
                        @Override
                        public void run() {
                            countDownText.setText(String.valueOf(countDown));
                        }
                    });

                    // Cancelling here stops further ticks, so countDown does not go below 0
                    // through this timer.
                    if (countDown == 0) {
                        timer.cancel();
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                            //
                        }

                        // Loads the question at the view model's current index. This call is made
                        // on the timer thread after the 500 ms pause.
                        trainingViewModel.loadIndexQuestion(trainingViewModel.questionIndex);
                    }
                }

            }, 1000, 1000);
            VelleBexUtil.logOnline(1, 1, "CalneLioTrainingExam", "handleTrainingState = COUNT_DOWN_STATE" + " roomID=" + trainingViewModel.getInitData().getRoomId());
        } else if (trainingState == 7) {
            VelleBexUtil.logOnline(1, 1, "CalneLioTrainingExam", "handleTrainingState = SHELL_SPEAK_STATE" + " roomID=" + trainingViewModel.getInitData().getRoomId());

            // State 7: the room becomes visible, and local preview starts if the live controller
            // already exists.
            startArea.setVisibility(View.GONE);
            countDownArea.setVisibility(View.GONE);
            trainingRoom.setVisibility(View.VISIBLE);
            if (liveManager != null) {
                liveManager.startPreview();
            }
            performanceArea.setVisibility(View.GONE);
            // Arms the 10-second prepare timeout and disables the voice button.
            // setVoiceButtonEnabled(true) later re-enables it and, while still in state 7, clicks
            // it automatically.
            startPrepareTimeout();
            setVoiceButtonEnabled(false);

            dismissLoading();

            // Resets the height to wrap_content so the question label sizes to its text each time
            // a question starts.
            ViewGroup.LayoutParams layoutParams = questionIndexText.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            questionIndexText.setLayoutParams(layoutParams);
            questionIndexText.setVisibility(View.VISIBLE);
            // Both numbers come from questionIndex. With index 2 and 5 total questions the label
            // reads 第2题(2/5). If totalQuestions holds null, String.valueOf prints "null".
            int count = trainingViewModel.questionIndex;
            int questionIndex = trainingViewModel.questionIndex;
            String totalQuestions = String.valueOf(trainingViewModel.totalQuestions.getValue());
            questionIndexText.setText("第" + count + "题(" + questionIndex + "/" + totalQuestions + ")");

            // Clears any answer countdown left from the previous answer.
            passCountDownText.setVisibility(View.GONE);
            passCountDownText.setText("00:00");
            trainingViewModel.stopCountdown();

            //停止帧动画
            voiceAnimDrawable.stop();
            voiceAnimView.setVisibility(View.INVISIBLE);
        } else if (trainingState == 8) {
            // State 8: the user is answering. The formatted starting time is shown at once, and
            // the view model's countdown then updates the text via countdownText. When it
            // finishes, countdownFinished clicks the voice button.
            VelleBexUtil.logOnline(1, 1, "CalneLioTrainingExam", "handleTrainingState = USER_ANSWER_STATE" + " roomID=" + trainingViewModel.getInitData().getRoomId());
            dismissLoading();
            performanceArea.setVisibility(View.GONE);
            if (passCountDownText.getVisibility() != View.VISIBLE) {
                passCountDownText.setVisibility(View.VISIBLE);
            }
            passCountDownText.setText(TimeFormatter.getInstance().formatTime(trainingViewModel.countdownSeconds));
            trainingViewModel.startCountdown(trainingViewModel.countdownSeconds);
            //开始帧动画
            voiceAnimView.setVisibility(View.VISIBLE);
            voiceAnimDrawable.start();

        } else if (trainingState == 9) {
            // State 9: the answer has ended. The countdown is stopped, and the animation view is
            // hidden even though start is called on it.
            VelleBexUtil.logOnline(1, 1, "CalneLioTrainingExam", "handleTrainingState = USER_ANSWER_END_STATE" + " roomID=" + trainingViewModel.getInitData().getRoomId());
            dismissLoading();
            passCountDownText.setVisibility(View.GONE);
            passCountDownText.setText("00:00");
            trainingViewModel.stopCountdown();
            voiceAnimDrawable.start();
            voiceAnimView.setVisibility(View.INVISIBLE);
            // Looks up the alert for the current question index. A dialog appears only when an
            // alert exists and isPopUp is true.
            UserSkillHousePerformanceData.Alert alert = trainingViewModel.alerts.get(trainingViewModel.questionIndex);
            if (alert != null && alert.isPopUp()) {
                new ButtonListDialog(this).setTitleAndButtons(alert.getMsg(), alert.getButtons()).setCallback(new ButtonListDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int index) {
                        // 3: 结束训练 2: 下一题 1: 重做本题
                        if (index == 3) {
                            releaseLive();
                            finish();
                        } else if (index == 2) {
                            // Next question is skipped when the current index already equals the
                            // total, so on the last question this choice does nothing.
                            if (trainingViewModel.questionIndex != trainingViewModel.totalQuestions.getValue()) {
                                trainingViewModel.loadIndexQuestion(trainingViewModel.questionIndex + 1);
                            }
                        } else if (index == 1) {
                            // Redo reloads the same index.
                            trainingViewModel.loadIndexQuestion(trainingViewModel.questionIndex);
                        }
                    }
                }).show(getSupportFragmentManager());
            }

            // Returns early so the comparison below never unboxes a null total.
            if (trainingViewModel.totalQuestions.getValue() == null) {
                return;
            }

            // On the last question the voice button is clicked automatically. In state 9 that
            // leads to the evaluation page if the network is available.
            if (trainingViewModel.questionIndex == trainingViewModel.totalQuestions.getValue()) {
                voiceOperateButton.performClick();
            }

        }
    }

    // Builds the page once permissions are settled. The screen is kept on until onDestroy clears
    // the flag. initView must run first because it finds the views and registers the state
    // observer that initObservers' calls depend on.
    private void initPage() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initView();
        initObservers();
    }


    /**
     * 倒计时
     */
    private void initCountDownView() {
        // Countdown container and its number text, toggled by states 0, 1 and 7.
        countDownArea = findViewById(R.id.rl_start_pass_count_down_area);
        countDownText = findViewById(R.id.tv_count_down);
    }

    /**
     * 初始化数据监听
     */
    private void initObservers() {
        // Asks the view model to check and initialise the room before the observers below are
        // added. LiveData still delivers the latest value to each observer once it becomes active.
        trainingViewModel.checkRoomStateAndInit();

        trainingViewModel.audioUrl.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String audioUrl) {
                // Only the first URL builds a player. Later URLs are ignored until releaseAudio
                // clears the field.
                if (audioHelper == null) {
                    audioHelper = new AudioPlayerUtil(audioUrl);
                    audioHelper.init(new AudioPlayerUtil.AudioPlayerListener() {
                        @Override
                        public void onCompleteListener() {
                            // Releasing on completion nulls the field, so a later audioUrl value
                            // can create a fresh player.
                            releaseAudio();
                        }

                        @Override
                        public void onErrorListener() {

                        }
                    });
                }
            }
        });
        trainingViewModel.audioText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String welcomeMsg) {
                // Each welcome message also refreshes the room number. The start button, disabled
                // in initStartView, is enabled here only while the state is 0, so the user cannot
                // start before the welcome arrives.
                roomNumberView.setText("房间号: " + trainingViewModel.getInitData().getRoomId());
                welcomeText.getPaint().setFakeBoldText(true);
                welcomeText.setText(welcomeMsg);
                if(trainingViewModel != null &&
                        trainingViewModel.trainingState != null && trainingViewModel.trainingState.getValue() != null){
                    int curState = trainingViewModel.trainingState.getValue();
                    if (curState == 0) {
                        if(startButton != null){
                            // 设置开始训练按钮可用
                            startButton.setEnabled(true);
                        }
                    }
                }

            }
        });

        trainingViewModel.countdownText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Countdown text from the view model; the null check covers values arriving before
                // the room views exist.
                if (passCountDownText != null) {
                    passCountDownText.setText(s);
                }
            }
        });

        trainingViewModel.countdownFinished.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean finished) {
                // When the answer timer runs out, a click is simulated. In state 8 that ends
                // speaking through toggleSpeak.
                if (finished != null && finished) {
                    voiceOperateButton.performClick();
                }
            }
        });

        trainingViewModel.enterRoomSuccess.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Runs after the live room is entered. Practice loads the current question
                // directly. Exam dismisses loading and sets state 1, which counts down before
                // loading it. Any other train type does nothing here.
                if (aBoolean != null && aBoolean) {
                    if (trainingViewModel.getTrainType().equals("practice")) {
                        //练习直接加载题目
                        trainingViewModel.loadIndexQuestion(trainingViewModel.questionIndex);
                    } else if (trainingViewModel.getTrainType().equals("exam")) {
                        dismissLoading();
                        trainingViewModel.trainingState.setValue(1);
                    }
                }

            }
        });

    }

    // Returns false, and leaves trainingViewModel null, when the intent is missing, any required
    // extra is empty, or any of exerciseId, resblockId or cityId is "0". For example, exerciseId
    // "0" logs the values and returns false. pageSource and abtest are optional.
    private boolean parseIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            String exerciseId = intent.getStringExtra("exerciseId");
            String trainingType = intent.getStringExtra("mode");
            String resblockId = intent.getStringExtra("resblockId");
            String resblockNames = intent.getStringExtra("resblockNames");
            String mTaskId = intent.getStringExtra("taskId");
            String cityId = intent.getStringExtra("cityId");
            String sourceName = intent.getStringExtra("pageSource");
            String abInfos = intent.getStringExtra("abtest");
            if (TextUtils.isEmpty(trainingType)
                    || TextUtils.isEmpty(resblockId)
                    || TextUtils.isEmpty(exerciseId)
                    || TextUtils.isEmpty(resblockNames)
                    || TextUtils.isEmpty(cityId)
                    || "0".equals(exerciseId)
                    || "0".equals(resblockId)
                    || "0".equals(cityId)) {
                // Builds one log line with every value, writing nulls as empty strings.
                VelleBexUtil.logOnline(3, 1, "CalneLioTrainingExam", "enter CalneLioTrainingExam failed " + "{" + "exerciseId="
                        + (exerciseId == null ? "" : exerciseId) + "&" + "trainingType="
                        + (trainingType == null ? "" : trainingType) + "&" + "resblockId="
                        + (resblockId == null ? "" : resblockId) + "&" + "resblockNames="
                        + (resblockNames == null ? "" : resblockNames) + "&" + "cityId="
                        + (cityId == null ? "" : cityId) + "&" + "mTaskId="
                        + (mTaskId == null ? "" : mTaskId) + "}");
                return false;
            }
            // The view model is scoped to this activity, so it keeps its state across
            // configuration changes and is created only on the valid path.
            trainingViewModel = ViewModelProviders.of(this).get(CalneLioTrainingViewModel2.class);
            trainingViewModel.setExerciseId(exerciseId);
            trainingViewModel.setTrainType(trainingType);
            trainingViewModel.setResblockId(resblockId);
            trainingViewModel.setResblockName(resblockNames);
            trainingViewModel.setCityId(cityId);
            trainingViewModel.setAbInfos(abInfos);
            // An empty or missing taskId is stored as "0".
            if (TextUtils.isEmpty(mTaskId)) {
                trainingViewModel.setTaskId("0");
            } else {
                trainingViewModel.setTaskId(mTaskId);
            }

            trainingViewModel.setSourceName(sourceName);
            return true;
        }
        return false;
    }

    // Sets the fixed title. The back arrow uses a debounced listener and opens the same exit
    // dialog as the hardware back key.
    private void initTitleBar() {
        TextView titleTV = findViewById(R.id.tv_training_room_title);
        titleTV.setText("熟盘专项训练");
        View backIV = findViewById(R.id.iv_ai_training_back);

        backIV.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                showExitDialog();
            }
        });
    }

    // Finds and wires the room views and registers the observers that need them. trainingViewModel
    // must already exist, which parseIntentParams guarantees before initPage runs.
    private void initTrainingRoomView() {
        trainingRoom = findViewById(R.id.rl_training_room);
        questionIndexText = findViewById(R.id.tv_question_index);

        //用户视频显示View
        userVideoView = findViewById(R.id.tvv_user_video_view);
        //TXCloudVideoView 设置圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Rounds the video view's corners with a dimen_5dp radius. Outline clipping exists
            // only from Lollipop on, so older devices keep square corners.
            userVideoView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (outline != null) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight()
                                , getResources()
                                        .getDimensionPixelSize(R.dimen.dimen_5dp)
                        );
                    }
                }
            });
            userVideoView.setClipToOutline(true);
        }

        tipsArea = findViewById(R.id.cl_tips_area);
        userHintText = findViewById(R.id.tv_user_hint);
        closeTipsButton = findViewById(R.id.iv_close_tips);
        closeTipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsArea.setVisibility(View.GONE);
            }
        });
        //消息列表
        messageList = findViewById(R.id.rv_training_message_list);
        // Uses the custom layout manager so smoothScrollToPosition in addMessage runs at its
        // speed.
        messageList.setLayoutManager(new ScrollSpeedLinearLayoutManager(this));

        //创建并设置Adapter
        if (messageAdapter == null) {
            messageAdapter = new TrainingMessageListAdapter();
        }
        messageList.setAdapter(messageAdapter);

        //语音操作
        voiceOperateButton = findViewById(R.id.iv_pass_voice_operate);
        passCountDownText = findViewById(R.id.tv_pass_count_down);
        TextView describeText = findViewById(R.id.tv_operate_voice_describe);
        voiceAnimView = findViewById(R.id.iv_pass_voice_anim);
        // The animation frames come from the view's background, which must be an AnimationDrawable
        // for this cast to succeed.
        voiceAnimDrawable = (AnimationDrawable) voiceAnimView.getBackground();
        voiceAnimView.setVisibility(View.INVISIBLE);
        setVoiceButtonEnabled(false);

        // In states 7 and 8 a click toggles speaking and logs start or stop. In state 9 it either
        // goes to the next question or, on the last one, opens the evaluation page. Clicks in
        // other states are ignored.
        voiceOperateButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (trainingViewModel == null || trainingViewModel.trainingState == null || trainingViewModel.trainingState.getValue() == null) {
                    return;
                }
                final int trainingState = trainingViewModel.trainingState.getValue();
                if (trainingState == 7 || trainingState == 8) {
                    // 通关互动点击按钮时间日志上报
                    if (trainingState == 7) {
                        VelleBexUtil.logOnline(1, 1, "CalneLioTrainingExam", "用户点击开始说话");
                    } else {
                        VelleBexUtil.logOnline(1, 1, "CalneLioTrainingExam", "用户点击结束说话");
                    }

                    trainingViewModel.toggleSpeak();
                } else if (trainingState == 9) {
                    if (trainingViewModel.totalQuestions.getValue() == null) {
                        return;
                    }
                    // With index at or past the total this is the last question. The evaluation
                    // page needs the network, so without it a toast is shown and the state stays
                    // unchanged.
                    if (trainingViewModel.questionIndex >= trainingViewModel.totalQuestions.getValue()) {
                        //最后一题时跳转评分页面,先判断网络是否连接成功
                        if (!NetworkUtil2.isNetworkAvailable()) {
                            ToastUtil.showToast("请检查您的网络～");
                            return;
                        }

                        final String SERVER_URL = "https://app.example/wechat/pass/training/evaluate?type=inside&plateType=shupan&isFromNative=1&";

                        // Appends room id, train type, resblock id as id, exercise id, resblock
                        // name as name and city id to the base query. taskId is added only when it
                        // is non-empty.
                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append(SERVER_URL);
                        urlBuilder.append("roomId=");
                        urlBuilder.append(trainingViewModel.getInitData().getRoomId());
                        urlBuilder.append("&trainType=");
                        urlBuilder.append(trainingViewModel.getTrainType());
                        urlBuilder.append("&id=");
                        urlBuilder.append(trainingViewModel.getResblockId());
                        urlBuilder.append("&exerciseId=");
                        urlBuilder.append(trainingViewModel.getExerciseId());
                        urlBuilder.append("&name=");
                        urlBuilder.append(trainingViewModel.getResblockName());
                        urlBuilder.append("&cityId=");
                        urlBuilder.append(trainingViewModel.getCityId());

                        if (!TextUtils.isEmpty(trainingViewModel.getTaskId())) {
                            urlBuilder.append("&taskId=");
                            urlBuilder.append(trainingViewModel.getTaskId());
                        }

                        // Opens the result in the in-app web route and then closes this screen.
                        Router.create("zhidao://zhidaovip.com/web/index").with("openUrl", urlBuilder.toString()).navigate(CalneLioTrainingExamActivity.this);
                        VelleBexUtil.logOnline(1, 1, "CalneLioTrainingExam", "跳转到得分评价页面 roomId=" + trainingViewModel.getInitData().getRoomId());

                        finish();
                    } else {
                        //下一题
                        showLoading();
                        trainingViewModel.loadIndexQuestion(trainingViewModel.questionIndex + 1);
                    }
                }

            }
        });

        // Any non-null current index redraws the whole message list.
        trainingViewModel.currentIndexLive.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != null) {
                    refreshMessageList();
                }
            }
        });

        // speakStep 1 unmutes the local microphone in the live room and 2 mutes it. Other values
        // and a missing controller change nothing.
        trainingViewModel.speakStep.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if (status != null) {
                    if (status == 1) {
                        if (liveManager != null) {
                            liveManager.setLocalAudioMuted(false);
                        }

                    } else if (status == 2) {
                        if (liveManager != null) {
                            liveManager.setLocalAudioMuted(true);
                        }

                    }
                }
            }
        });

        // 得分评价区域
        performanceArea = findViewById(R.id.cl_question_performance_area);
        ImageView closeIV = findViewById(R.id.iv_question_performance_close_tips);

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (performanceArea.getVisibility() == View.VISIBLE) {
                    performanceArea.setVisibility(View.GONE);
                }
            }
        });

        //评价的得分
        TextView scoreTV = findViewById(R.id.tv_question_performance_score);
        //评价的回复
        TextView answerTV = findViewById(R.id.tv_question_performance_answer);

        // 反馈 区域 布局
        TableLayout evaluate_feedback_radio_group = findViewById(R.id.evaluate_feedback_radio_group);
        LinearLayout evaluate_feedback_content_correct_group = findViewById(R.id.evaluate_feedback_content_correct);
        mFeedbackEdit = findViewById(R.id.evaluate_feedback_edittext);
        TextView evaluate_feedback_submit = findViewById(R.id.evaluate_feedback_submit);

        mFeedbackParent = findViewById(R.id.evaluate_feedback_parent_layout);
        mFeedbackResult = findViewById(R.id.evaluate_feedback_result);
        ScrollView mFeedBackAreaScrollview = findViewById(R.id.evaluate_feedback_area_scrollview); // 得分评分区域 - 滑动 layout 对象

        // Banner shown by onNetworkChanged while disconnected.
        networkStatusTips = findViewById(R.id.network_status_tips);
    }

    // Sets up the start area. The start button stays disabled until a welcome message arrives in
    // state 0.
    private void initStartView() {
        startArea = findViewById(R.id.rl_start_area);

        welcomeText = findViewById(R.id.tv_welcome_text);
        startButton = findViewById(R.id.iv_pass_start_operate);
        startButton.setEnabled(false);
        roomNumberView = findViewById(R.id.tv_room_number);
        startButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                releaseAudio();
                // Refuses to start when the view model reports the room is not ready. Otherwise it
                // shows loading and requests the question count, which drives the totalQuestions
                // observer below.
                if (!trainingViewModel.isRoomReady()) {
                    ToastUtil.showToast("房间创建失败");
                    return;
                }

                showLoading();

                VelleBexUtil.logOnline(1, 1, "CalneLioTrainingExam", "start enter CalneLioTrainingExam");
                trainingViewModel.loadTotalQuestion();

            }
        });

        welcomeText = findViewById(R.id.tv_welcome_text);

        trainingViewModel.totalQuestions.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Only a positive count creates the controller, and only once while it is null. It
                // fills the token from the init data and enters the room, which later reports
                // through enterRoomSuccess.
                if (integer != null && integer > 0) {
                    if (liveManager == null) {
                        VelleBexUtil.logOnline(1, 1, "CalneLioTrainingExam", "直播SDK开始初始化 roomId=" + trainingViewModel.getInitData().getRoomId());
                        liveManager = new SkilledTrainingLiveController(CalneLioTrainingExamActivity.this);
                        IntellectTrainingLiveToken token = new IntellectTrainingLiveToken();
                        token.appKey = trainingViewModel.getInitData().getAppKey();
                        token.liveToken = trainingViewModel.getInitData().getToken();
                        token.keUserId = trainingViewModel.getInitData().getKeUserId();
                        liveManager.setRoomInfo(token, trainingViewModel.getInitData().getRoomId());
                        liveManager.enterRoom();
                    }

                }
            }
        });
    }

    // Posts a task with the room id and the state current at this moment, to run after 10 s.
    // onDestroy removes pending main-handler callbacks, so it cannot run after the screen is gone.
    // With no state value nothing is posted.
    private void startPrepareTimeout() {
        if (trainingViewModel.trainingState == null || trainingViewModel.trainingState.getValue() == null) {
            return;
        }
        MainThreadTasks.postDelayed(new PendingTrainingStarter(trainingViewModel.getInitData().getRoomId(), trainingViewModel.trainingState.getValue(), CalneLioTrainingExamActivity.this), PREPARE_TIMEOUT_TIME);

    }

    // Safe to call repeatedly; the second call finds null and does nothing.
    private void releaseAudio() {
        if (audioHelper != null) {
            audioHelper.onDestroyed();
            audioHelper = null;
        }
    }

    // Stops the voice animation and releases the live room. The field is nulled so further calls
    // are no-ops.
    private void releaseLive() {
        if (voiceAnimDrawable != null) {
            voiceAnimDrawable.stop();
        }
        if (liveManager != null) {
            liveManager.release();
            liveManager = null;
        }

    }

    // Creates and shows one loading dialog at a time; the back key may dismiss it.
    private void showLoading() {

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

    // Warns that quitting gives no score. Confirm releases the live room and finishes; cancel
    // leaves everything as it was. The width is 290 dp converted to pixels.
    private void showExitDialog() {
        TempStopDialog.TempStopStyle stopStyle = new TempStopDialog.TempStopStyle() {
            @Override
            protected int getDialogTheme() {
                return R.style.TrainingAlphaDialogStyle;
            }

            @Override
            protected int getWidth() {
                return ScreenUtil2.dp2px(290f);
            }
        };

        TempStopDialog tempStopDialog = new TempStopDialog.Builder().setTitle("此时退出没有成绩，是否继续？").setConfirmText("退出训练").setCancelText("继续训练").build(stopStyle);

        tempStopDialog.setCallback(new TempStopDialog.Callback2() {
            @Override
            public void onConfirm() {
                releaseLive();
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        tempStopDialog.show(getSupportFragmentManager());
    }

    // Sets up the title, start, countdown and room views before observing trainingState, because
    // handleTrainingState touches all of them.
    private void initView() {
        inputMethodManager =
                (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);

        initTitleBar();

        initStartView();

        initCountDownView();

        initTrainingRoomView();


        trainingViewModel.trainingState.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                handleTrainingState(integer);

            }
        });

        // 监听 对 错题纠错
        trainingViewModel.errorCorrectSuccess.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean correctSuccess) {
                // A successful correction swaps the form for the result, clears the input and
                // hides the keyboard.
                if (correctSuccess) {
                    mFeedbackParent.setVisibility(View.GONE);
                    mFeedbackResult.setVisibility(View.VISIBLE);
                    mFeedbackEdit.setText("");
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                            0); //强制隐藏键盘
                }
            }
        });

        // State 0 is set only when no state exists yet, so a view model that outlived an earlier
        // instance keeps its state.
        Integer curState = trainingViewModel.trainingState.getValue();
        if (curState == null) {
            trainingViewModel.trainingState.setValue(0);
        }

        // Lets the view model show or hide the shared loading dialog; null values are ignored.
        trainingViewModel.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null) {
                    if (aBoolean) {
                        showLoading();
                    } else {
                        dismissLoading();
                    }

                }
            }
        });

    }

    //申请录音和相机权限
    private void requestAudioAndCameraPermissions() {

        // Requests microphone and camera together; the library's callback hands both result lists
        // to handlePermissionResult.
        PermissionRequester.with(this).permissions(new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"}).callback(new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> permissionsMissed, List<String> permissionErro) {
                handlePermissionResult(permissionsMissed, permissionErro);
            }
        }).begin();
    }

    private void handlePermissionResult(List<String> permissionsMissed, List<String> permissionErro) {
        // initPage runs only when the callback's first list contains both permissions. Any other
        // result shows a dialog that cannot be dismissed by back or outside touch.
        if (permissionsMissed != null && permissionsMissed.contains("android.permission.RECORD_AUDIO") && permissionsMissed.contains("android.permission.CAMERA")) {
            initPage();
        } else {
            //未获取权限弹框，点击确定跳转权限页进行设置

            TrainingAlertDialog alertDialog = new TrainingAlertDialog.Builder().setTitle("提示").setContent("禁止相机、麦克风权限将导致无法开启通关直播，请前往设置").setCancelText("取消").setConfirmText("去设置").build(new TrainingAlertDialog.AlertStyle() {
                @Override
                protected boolean dismissOnBackPressed() {
                    return false;
                }

                @Override
                protected boolean dismissOnTouchOutside() {
                    return false;
                }
            });
            alertDialog.setCallback(new TrainingAlertDialog.Callback2() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    // Opens this app's system settings and closes the screen; the user must
                    // relaunch after granting.
                    PermissionRequester.openAppSettings(CalneLioTrainingExamActivity.this.getApplicationContext());
                    finish();
                }
            });
            alertDialog.show(getSupportFragmentManager());
        }
    }

    // If both permissions already check as granted, it goes straight to the request. Otherwise a
    // privacy explanation comes first, and cancelling it closes the screen.
    private void checkPermissions() {
        boolean hasRecordPermission = PermissionHelper.checkPermission(this, Manifest.permission.RECORD_AUDIO);
        boolean hasCameraPermission = PermissionHelper.checkPermission(this, Manifest.permission.CAMERA);
        if (hasRecordPermission && hasCameraPermission) {
            requestAudioAndCameraPermissions();
        } else {
            new PrivacyIntroDialog().setProtocolText(getString(R.string.permission_use_audio_and_camera)).setListener(new PrivacyIntroDialog.ConfirmListener() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    requestAudioAndCameraPermissions();
                }

            }).show(getSupportFragmentManager());
        }
    }


    // Dismisses and forgets the dialog only when it is actually showing. dismissAllowingStateLoss
    // lets this run even after the activity state is saved.
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    // The enabled image needs both enable and a live connection. Re-enabling during state 7 clicks
    // the button, which starts speaking through toggleSpeak. For example, when the network returns
    // while a question plays, the button turns on and speaking begins.
    public void setVoiceButtonEnabled(boolean enable) {
        if (voiceOperateButton != null) {
            voiceOperateButton.setEnabled(enable);
            if (enable && NetworkUtil2.isConnected()) {
                voiceOperateButton.setImageResource(R.drawable.training_ic_pass_voice_enable);
                if (trainingViewModel.trainingState != null && trainingViewModel.trainingState.getValue() != null && trainingViewModel.trainingState.getValue() == 7) {
                    voiceOperateButton.performClick();
                }
            } else {
                voiceOperateButton.setImageResource(R.drawable.training_ic_pass_voice_disenable);
            }
        }

    }

    // Sets the hint text inside the tips area.
    public void setUserHint(String hint) {
        userHintText.setText(hint);
    }

    @Override
    public void onNetworkChanged(boolean isConnected, int networkType) {
        //  使用移动数据时弹toast
        if (networkType == 1) {
            ToastUtil.showToast("正在使用移动数据");
        }

        // Ignores changes until the banner view and view model exist.
        if (networkStatusTips == null || trainingViewModel == null) {
            return;
        }

        //设置顶部提示框的显示与隐藏
        networkStatusTips.setVisibility(isConnected ? View.GONE : View.VISIBLE);
        setVoiceButtonEnabled(isConnected);
        // The answer countdown resumes only when connected and a countdown was running. Every
        // other case releases the view model's timer.
        if (isConnected && trainingViewModel.countingDown) {
            trainingViewModel.startCountdown(trainingViewModel.countdownSeconds);
        } else {
            trainingViewModel.releaseTimer();
        }

    }

    // 插件模式下在 super.onCreate() 前设置主题
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PluginUtils.isPlugin()) {
            setTheme(R.style.AppTheme);
        }

        // The layout is set before parsing so the logs and dialogs have a window. Invalid
        // parameters finish the activity before any permission prompt.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_skilled_house_activity_pass_old);
        VelleBexUtil.logOnline(1, 1, "CalneLioTrainingExam", "enter CalneLioTrainingExam");
        boolean paramsVerify = parseIntentParams();
        if (!paramsVerify) {
            //参数不正确直接退出
            finish();
            return;
        } else {
            checkPermissions();
            //监听网络变化，用户通知
            receiverManager = NetworkReceiverHelper.getInstance(this);
            networkReceiver = new NetworkChangeReceiver();
            networkReceiver.setListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // In plugin mode the lifecycle registry is driven by hand, and failures are ignored. Then
        // the live room, the keep-screen-on flag and audio are released, and pending main-handler
        // callbacks are cleared.
        super.onDestroy();
        VelleBexUtil.logOnline(1, 1, "CalneLioTrainingExam", "用户退出页面 " + (roomNumberView != null ? roomNumberView.getText().toString() : "mRoomIdView 为 null"));
        try {
            if (PluginUtils.isPlugin() && getLifecycle() instanceof LifecycleRegistry) {
                ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            }
        } catch (Exception e) {
            //ignore
        }
        releaseLive();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releaseAudio();

        // Passing null removes every callback and message queued on that handler, including the
        // prepare timeout.
        MainThreadTasks.getMainHandler().removeCallbacksAndMessages(null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the exit dialog; other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Stops network callbacks while paused and pauses audio. In plugin mode ON_PAUSE is forwarded
    // to the registry.
    @Override
    protected void onPause() {
        super.onPause();
        //注销网络监听广播
        if (receiverManager != null && receiverManager.isRegistered(networkReceiver)) {
            receiverManager.unregisterReceiver(networkReceiver);
        }
        if (PluginUtils.isPlugin() && getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        //停止声音播放
        if (audioHelper != null) {
            audioHelper.pause();
        }
    }

    // Registers for connectivity broadcasts only if not already registered and resumes audio. In
    // plugin mode ON_RESUME is forwarded.
    @Override
    protected void onResume() {
        super.onResume();
        //注册网络状态广播接收者
        if (receiverManager != null && !receiverManager.isRegistered(networkReceiver)) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            receiverManager.registerReceiver(networkReceiver, intentFilter);
        }
        if (PluginUtils.isPlugin() && getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        //恢复声音播放
        if (audioHelper != null) {
            audioHelper.start();
        }
    }

    @Override
    protected void onStart() {
        // Forwards ON_START to the registry in plugin mode.
        super.onStart();
        if (PluginUtils.isPlugin() && getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    @Override
    protected void onStop() {
        // Forwards ON_STOP to the registry in plugin mode.
        super.onStop();
        if (PluginUtils.isPlugin() && getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    // Appends a message and scrolls to the adapter's last position. It does nothing before the
    // adapter exists.
    public void addMessage(String message) {
        if (messageAdapter != null) {
            messageAdapter.addMessage(message);
            messageList.smoothScrollToPosition(messageAdapter.getLastPosition());
        }
    }

    // Redraws every row; the currentIndexLive observer calls it.
    public void refreshMessageList() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }


    // Returns the video view found in initTrainingRoomView, or null if called before it.
    public TXCloudVideoView getUserVideoView() {
        return userVideoView;
    }
}
