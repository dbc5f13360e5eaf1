/*
 * Runs a voice-and-video question training session in one screen, in two modes chosen by the
 * "mode" extra: "practice" and "exam". onCreate reads the launch extras into an activity-scoped
 * view model and then checks camera and microphone permissions. Only after permission is granted
 * does startTrainingFlow bind views and subscribe to the view model's LiveData. From then on, the
 * integer trainingState drives the page through handleTrainingState, which swaps the start,
 * countdown and in-room areas and relabels the single operate button. The view model, the live
 * presenter, the voice player and the loading dialog are fields shared across the callbacks, and
 * each is created lazily and released on exit.
 */
package com.ke.training.intellect.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.ke.training.intellect.adapter.TrainingMessageListAdapter;
import app.ui.DebouncedClickListener;
import com.torneza.ljpermission.PermissionRequester;
import com.ke.training.R;
import com.ke.training.intellect.model.ErrorCorrectionParams;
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
import training.dialog.ButtonListDialog;
import training.dialog.TempStopDialog;
import training.dialog.TrainingAlertDialog;
import training.dialog.TrainingLoadingDialog;
import vellebex.VelleBexUtil;
import app.ixmerix.CalneLioLivePresenter;
import app.ui2.MainThreadTasks;
import network.NetworkChangeReceiver;
import app.permission.PermissionHelper;
import app.dialog.PrivacyIntroDialog;
import training.navigation.PendingTrainingStarter;
import com.cydetec.common.ui.utils.ToastUtil;
import app.calnelio.training.CalneLioTrainingViewModel2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * Reachable through either of the two route values below. The class also registers itself as the
 * network receiver's listener in onCreate.
 */
@Route(desc = "熟盘训练场",
        value = {"zdapp://zhidao/skill/house/training/room",
                "zhidao://zhidaovip.com/skill/house/training/room"
        })
public class CalneLioTrainingActivity extends BaseActivity implements NetworkChangeReceiver.NetworkChangeListener {

    /***************************** ViewModel ******************************/
    private CalneLioTrainingViewModel2 viewModel;

    /***************************** 开始训练 ******************************/
    private RelativeLayout startArea;  // 开始区域 - start
    private TextView welcomeText;
    private TextView startButton;
    private TextView roomNumberText;

    // Created only once the total question count first arrives above zero, inside the
    // totalQuestions observer. It stays null before that and again after releaseLivePresenter, so
    // every use checks for null.
    private CalneLioLivePresenter liveRoomView;

    /***************************** 倒计时 ******************************/
    private RelativeLayout countDownArea; // 倒计时区域 - count_down
    // Seconds shown during the countdown state. It is decremented on the Timer's background
    // thread, while the text is set on the main thread through MainThreadTasks.
    private int countDown = 3;

    private TextView countDownText;


    /** ****************************倒计时 - end ******************************/
    private RelativeLayout trainingRoomArea; // 训练中 - training_room - start

    private RecyclerView messageList;

    // Created once and reused if initRoomViews runs again; appendMessage and refreshMessages do
    // nothing while it is null.
    private TrainingMessageListAdapter messageAdapter;

    private GifImageView voiceWaveView; // 语音波形
    private LinearLayout operateTrainingArea; // 开始、结束
    private LinearLayout userSpeakTimeArea; // 用户说话时间
    private TextView operateTrainingText; // 开启说话/结束作答
    private TextView stopTimerText;
    private ConstraintLayout tipsArea; // tips 区域
    private ImageView timeDotImage; // 时间点
    private TextView userHintText; // 用户提示
    private ImageView closeTipsImage; // 关闭提示
    private TextView tipsText; // 提示
    private TextView areaInfoText;
    private TextView questionIndexText; // 问题序号 (title + index)
    private TXCloudVideoView userVideoView;
    private ConstraintLayout questionPerformanceArea; // 训练中 - 单题评分详情 - question_performance_area
    private TextView questionScoreText;
    private TextView questionAnswerText;
    private TableLayout feedbackRadioGroup;
    private LinearLayout feedbackCorrectContent;
    private EditText feedbackEditText;
    private TextView feedbackSubmitButton;
    private View feedbackParentLayout;
    private TextView feedbackResultText;

    /** ****************************训练中 - end********************************/

    private AudioPlayerUtil voicePlayer;
    private InputMethodManager inputMethodManager;

    // A non-null value means a dialog has been built and shown. showLoadingDialog skips creation
    // while this is set, so at most one loading dialog is held at a time.
    private TrainingLoadingDialog loadingDialog = null;
    private NetworkChangeReceiver networkReceiver;
    private NetworkReceiverHelper networkMonitor;


    // Receives the receiver's callbacks while it is registered between onResume and onPause. The
    // body takes no action on a change.
    @Override
    public void onNetworkChanged(boolean isNetworkAvailable, int networkType) {

    }

    // Reacts to every trainingState value: 0 shows the start area, 1 runs the countdown, 7 opens
    // the room for the prompt turn, 8 opens the user's answer turn and 9 shows the per-question
    // result. Any other value falls through every branch and changes nothing. Views from all three
    // areas are touched, so initStartArea, bindCountDownViews and initRoomViews must have run
    // before the first call.
    private void handleTrainingState(int state) {
        if (state == 0) {
            // INIT_STATE
            startArea.setVisibility(View.VISIBLE);
            countDownArea.setVisibility(View.GONE);
            trainingRoomArea.setVisibility(View.GONE);
            VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "handleTrainingState = INIT_STATE");
        } else if (state == 1) {
            // COUNT_DOWN_STATE
            startArea.setVisibility(View.GONE);
            countDownArea.setVisibility(View.VISIBLE);
            trainingRoomArea.setVisibility(View.GONE);
            // A fixed-rate Timer with a 1000 ms delay and a 1000 ms period. Starting from 3, the
            // display reads 2 after one second, 1 after two and 0 after three. At that point the
            // timer is cancelled and the first question is requested.
            Timer timer = new Timer();  // 定时器
            timer.schedule(new TimerTask() { // 1 秒后开始，每秒执行一次
                @Override
                public void run() { // 执行体
                    countDown -= 1;
                    // 倒计时减1秒
                    MainThreadTasks.post(new Runnable() {
                        @Override
                        public void run() {
                            countDownText.setText(String.valueOf(countDown));
                        }
                    });
                    // The check uses the value just decremented on this thread, not the posted
                    // text, so the load happens on the tick that reaches 0.
                    if (countDown == 0) {
                        timer.cancel();
                        // 暂停 500 ms
                        try {
                            // Blocks the timer thread for half a second before the load, so the
                            // final "0" stays on screen briefly.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            // ignore
                        }
                        // Runs on the Timer thread rather than the main thread. It loads the
                        // current index, which is the first question at this stage.
                        viewModel.loadIndexQuestion(viewModel.questionIndex);
                    }
                }
            }, 1000, 1000);

            // Tips are hidden during the countdown; the tips text toggles them later from
            // initRoomViews.
            tipsText.setVisibility(View.GONE);

            operateTrainingArea.setVisibility(View.VISIBLE);
            areaInfoText.setVisibility(View.GONE);
            // 修改 operateTrainingArea 宽度
            ConstraintLayout.LayoutParams operateTrainingAreaParams = (ConstraintLayout.LayoutParams) operateTrainingArea.getLayoutParams();
            // 修改位置
            operateTrainingAreaParams.startToStart = R.id.cl_bottom_area;
            operateTrainingAreaParams.endToEnd = R.id.cl_bottom_area;
            operateTrainingAreaParams.topToTop = R.id.cl_bottom_area;
            operateTrainingAreaParams.bottomToBottom = R.id.cl_bottom_area;
            operateTrainingAreaParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
            operateTrainingAreaParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
            // Width 0 under ConstraintLayout means match constraints. Together with start and end
            // both pinned to the bottom area, this stretches the button across the area minus the
            // 24dp margins.
            operateTrainingAreaParams.width = 0;
            operateTrainingArea.setLayoutParams(operateTrainingAreaParams);

            operateTrainingArea.setBackgroundResource(R.drawable.training_bg_recommend_house);

            // Reads the room id from the view model's init data, so that data must already be
            // loaded when state 1 is entered.
            VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "handleTrainingState = COUNT_DOWN_STATE"
                    + " roomID=" + viewModel.getInitData().getRoomId());
        } else if (state == 7) {
            // SHELL_SPEAK_STATE
            VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "handleTrainingState = SHELL_SPEAK_STATE" + " roomID="
                    + viewModel.getInitData().getRoomId());

            // Only the in-room area stays visible from here through states 8 and 9.
            startArea.setVisibility(View.GONE);
            countDownArea.setVisibility(View.GONE);
            trainingRoomArea.setVisibility(View.VISIBLE);

            // Starts the local camera preview when the presenter exists. If the room was never
            // joined, the preview is simply skipped.
            if (liveRoomView != null) {
                liveRoomView.startLocalPreview();
            }


            // 隐藏 问题评价区域
            questionPerformanceArea.setVisibility(View.GONE);

            // 10s 后检查当前状态
            schedulePendingStart();
            // 切换按钮状态
            updateOperateButton(false);

            if (viewModel.getTrainType().equals("practice")) {
                // In practice mode the area info button stays greyed until the question's result
                // arrives in state 9.
                setAreaInfoEnabled(false);
            }

            // 关闭 loading 弹窗
            dismissLoadingDialog();

            operateTrainingText.setText("开始作答");

            // Forces wrap_content height so the index line can grow to fit its text.
            ViewGroup.LayoutParams questionIndexTextLp =  questionIndexText.getLayoutParams();
            questionIndexTextLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            questionIndexText.setLayoutParams(questionIndexTextLp);

            // 第3题（3/8）
            questionIndexText.setVisibility(View.VISIBLE);
            int currentIndex = viewModel.questionIndex;
            int totalQuestionIndex = viewModel.questionIndex;
            // String.valueOf on a null total yields the text "null", so this line shows "null"
            // until the total is known.
            String totalQuestionCount = String.valueOf(viewModel.totalQuestions.getValue());
            // Example: questionIndex 3 with a total of 8 builds 第3题(3/8).
            String indexText = "第" + currentIndex + "题(" + totalQuestionIndex + "/" + totalQuestionCount + ")";
            questionIndexText.setText(indexText);

            // 用户语音输入操作（考试模式）
            if (viewModel.getTrainType().equals("exam")) {
                // 隐藏语音输入
                voiceWaveView.setVisibility(View.GONE);
                // 隐藏用户说话时间
                userSpeakTimeArea.setVisibility(View.GONE);
                // 重置计时器状态
                stopTimerText.setText("00:00:00");
                // Exam mode resets the answer timer here so that the count in state 8 starts from
                // the full value.
                viewModel.stopCountdown();
            }
        } else if (state == 8) {
            // USER_ANSWER_STATE
            VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "handleTrainingState = USER_ANSWER_STATE" + " roomID="
                    + viewModel.getInitData().getRoomId());

            // 隐藏 loading 样式
            dismissLoadingDialog();
            // 显示语音输入
            voiceWaveView.setVisibility(View.VISIBLE);
            // 隐藏问题评价区域
            questionPerformanceArea.setVisibility(View.GONE);

            // Practice has no time limit, so the timer views stay hidden and the button only ends
            // the answer.
            if (viewModel.getTrainType().equals("practice")) {
                operateTrainingText.setText("结束作答");
                stopTimerText.setVisibility(View.GONE);
                userSpeakTimeArea.setVisibility(View.GONE);
            } else if (viewModel.getTrainType().equals("exam")) {
                // On the last exam question, where questionIndex equals the total, the button text
                // announces that finishing this answer ends the exam; on earlier questions it just
                // ends the answer.
                if (viewModel.totalQuestions.getValue() != null
                        && viewModel.questionIndex == viewModel.totalQuestions.getValue()) {
                    operateTrainingText.setText("完成本题，结束通关");
                } else {
                    operateTrainingText.setText("结束作答");
                }
                // 显示用户说话时间
                stopTimerText.setText(TimeFormatter.getInstance().formatTime(viewModel.countdownSeconds));
                // Shows the full allowance first, then starts the view model countdown. Its ticks
                // update stopTimerText through the countdownText observer, and its end clicks the
                // operate button through countdownFinished.
                userSpeakTimeArea.setVisibility(View.VISIBLE);
                // 运行计时器
                viewModel.startCountdown(viewModel.countdownSeconds);
                timeDotImage.setVisibility(View.VISIBLE);
            }

        } else if (state == 9) {
            // USER_ANSWER_END_STATE
            VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "handleTrainingState = USER_ANSWER_END_STATE" + " roomID="
                    + viewModel.getInitData().getRoomId());

            // 隐藏 loading
            dismissLoadingDialog();
            // 隐藏语音输入
            voiceWaveView.setVisibility(View.GONE);

            // 停止计时
            viewModel.stopCountdown();
            // Stopping the countdown here means countdownFinished will not trigger a second click
            // after the answer has already ended.
            userSpeakTimeArea.setVisibility(View.GONE);

            if (viewModel.getTrainType().equals("practice")) {

                // 激活按钮
                setAreaInfoEnabled(true);

                // 回显 练习模式的用户内容
                // Question_performance_score
                String score = viewModel.scores.get(viewModel.questionIndex);
                // Scores, answers, feedback labels and alerts are all looked up with the same
                // questionIndex key.
                String scoreResult;
                // An empty or missing score leaves only the label prefix with no number.
                if (TextUtils.isEmpty(score)) {
                    scoreResult = String.format("第%s题得分: ", viewModel.questionIndex);
                } else {
                    // Drops the fraction by cutting at the first dot, so "87.5" shows as 87 with
                    // no rounding.
                    if (score.contains(".")) {
                        score = score.substring(0, score.indexOf("."));
                    }
                    scoreResult = String.format("第%s题得分: ", viewModel.questionIndex) + score + "分";
                }
                questionScoreText.setText(scoreResult);

                // Question_performance_answer
                String answer = viewModel.answers.get(viewModel.questionIndex);
                // A missing reference answer shows just the label.
                if (TextUtils.isEmpty(answer)) {
                    questionAnswerText.setText("参考答案: ");
                } else {
                    questionAnswerText.setText(String.format("参考答案: %s", answer));
                }

                // 显示评分详情区域
                questionPerformanceArea.setVisibility(View.VISIBLE);
                // 隐藏 tips 区域
                if (tipsArea.getVisibility() == View.VISIBLE) {
                    tipsArea.setVisibility(View.GONE);
                }

                // A null label means no option grid and no submit listener is set for this
                // question.
                UserSkillHousePerformanceData.FeedbackLabelDTO feedbackLabel = viewModel.feedbackLabels.get(viewModel.questionIndex);
                // 更新 反馈内容
                feedbackParentLayout.setVisibility(View.VISIBLE);
                feedbackResultText.setVisibility(View.GONE);
                // Clears the previous question's checkboxes before the grid is rebuilt.
                feedbackRadioGroup.removeAllViews();

                // Starts hidden; updateFeedbackVisibility shows it once a "needFeedback" option is
                // checked.
                feedbackCorrectContent.setVisibility(View.GONE);
                if (feedbackLabel != null) {
                    int count = feedbackLabel.getOptions().size();

                    int index = 0;
                    TableRow.LayoutParams params = new TableRow.LayoutParams();
                    // The same 6dp margin params object is shared by every checkbox in the grid.
                    int margin = ScreenUtil2.dp2px(6.0F);
                    params.setMargins(margin, margin, margin, margin);

                    // 创建checkBox，并设置点击事件
                    while (index < count) {
                        TableRow rowTv = new TableRow(CalneLioTrainingActivity.this);
                        rowTv.setLayoutParams(new TableLayout.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                        // Fills rows three at a time and puts the remainder in the final row. For
                        // 7 options the rows hold 3, 3 and 1; for 5 they hold 3 and 2; for 2 a
                        // single row holds both.
                        if (index + 2 < count) {
                            // 内容
                            rowTv.addView(createFeedbackCheckBox(feedbackLabel, params, index));
                            rowTv.addView(createFeedbackCheckBox(feedbackLabel, params, index + 1));
                            rowTv.addView(createFeedbackCheckBox(feedbackLabel, params, index + 2));
                            index = index + 3;
                        } else if (index + 1 < count) {
                            rowTv.addView(createFeedbackCheckBox(feedbackLabel, params, index));
                            rowTv.addView(createFeedbackCheckBox(feedbackLabel, params, index + 1));
                            index += 2;
                        } else {
                            rowTv.addView(createFeedbackCheckBox(feedbackLabel, params, index));
                            index += 1;
                        }

                        // Each TableRow is stretched to the table's width and sized to its tallest
                        // checkbox.
                        feedbackRadioGroup.addView(rowTv,
                                new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    }

                    // 添加 监听
                    feedbackSubmitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The free text is capped at 150 characters; longer input shows a
                            // toast and nothing is sent.
                            String feedbackData = feedbackEditText.getText().toString();
                            //校验长度
                            if (feedbackData.length() > 150) {
                                ToastUtil.showToast("反馈不能超过150字");
                                return;
                            }

                            // Copies only checked options, reading the check flags that
                            // createFeedbackCheckBox writes on each toggle, into the request's
                            // option type.
                            List<ErrorCorrectionParams.SelectLabelDTO.OptionsDTO> checkedOptions = new ArrayList<>();
                            for (UserSkillHousePerformanceData.FeedbackLabelDTO.OptionsDTO option : feedbackLabel.getOptions()) {
                                ErrorCorrectionParams.SelectLabelDTO.OptionsDTO checkBox = new ErrorCorrectionParams.SelectLabelDTO.OptionsDTO();
                                if (option.getCheck()) {
                                    checkBox.setId(option.getId());
                                    checkBox.setText(option.getText());
                                    checkBox.setType(option.getType());
                                    checkedOptions.add(checkBox);
                                }
                            }
                            // Nothing is submitted unless at least one option is checked, even
                            // when text was typed. Success is reported back through
                            // errorCorrectSuccess.
                            if (checkedOptions.size() != 0) {
                                viewModel.submitErrorCorrection(feedbackData, checkedOptions);
                            }

                        }
                    });
                }
            }

            // 判断当前是有警告弹窗
            UserSkillHousePerformanceData.Alert alert = viewModel.alerts.get(viewModel.questionIndex);
            // The alert dialog is shown in both modes, whenever the server marks this question's
            // alert for pop-up.
            if (alert != null && alert.isPopUp()) {
                // Title and buttons come from the alert as delivered; the callback receives the
                // button index chosen.
                new ButtonListDialog(CalneLioTrainingActivity.this)
                        // 展示接口来的
                        .setTitleAndButtons(alert.getMsg(), alert.getButtons())
                        .setCallback(new ButtonListDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(int index) {
                                // Button index 3 leaves the training and releases the live room
                                // first; index 1 reloads the same question; any other index only
                                // closes the dialog.
                                if (index == 3) {
                                    releaseLivePresenter();
                                    finish();
                                } else if (index == 1) {
                                    viewModel.loadIndexQuestion(viewModel.questionIndex);
                                }
                            }
                        }).show(getSupportFragmentManager());
            }


            // 填充 下一题、完成训练、完成本题，结束通关
            if (viewModel.totalQuestions.getValue() == null) { // 安全保护
                // Without a known total neither the next-question nor the finish label can be
                // chosen, so the method stops here.
                return;
            }
            // Example with 8 questions: indexes 1 to 7 get the next-question label, and index 8
            // takes the finish branch below.
            if (viewModel.questionIndex < viewModel.totalQuestions.getValue()) {
                operateTrainingText.setText("下一题");
            } else if (viewModel.questionIndex == viewModel.totalQuestions.getValue()) {
                if (viewModel.getTrainType().equals("practice")) {
                    // In practice the last question only relabels the button; the user taps it to
                    // leave.
                    operateTrainingText.setText("结束练习");
                } else if (viewModel.getTrainType().equals("exam")) {
                    if (alert != null && alert.isPopUp()) {
                        // 存在有弹窗
                    } else {
                        // Exam mode finishes on its own after the last answer by clicking the
                        // button, which in state 9 opens the evaluation page. It waits for the
                        // user instead while an alert dialog is up.
                        operateTrainingArea.performClick();
                    }
                }
            }
        }
    }


    // Called only after both camera and microphone permissions are granted. Keeping the screen on
    // here is undone in onDestroy.
    private void startTrainingFlow() {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initView must precede observeViewModel because the observers below write to views bound
        // there.
        initView();
        observeViewModel();
    }


    // Only caches the two countdown views; all countdown logic lives in handleTrainingState.
    private void bindCountDownViews() {
        countDownArea = findViewById(R.id.rl_start_pass_count_down_area);
        countDownText = findViewById(R.id.tv_count_down);
    }

    private void observeViewModel() {

        // Starts the view model's room check before the observers are attached; their results
        // arrive through the LiveData observed here.
        viewModel.checkRoomStateAndInit();

        viewModel.audioUrl.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String audioUrl) {
                // Only the first audio URL creates a player. Later values are ignored until
                // releaseVoicePlayer clears the field.
                if (voicePlayer == null) {
                    voicePlayer = new AudioPlayerUtil(audioUrl);
                    voicePlayer.init(new AudioPlayerUtil.AudioPlayerListener() {
                        @Override
                        public void onCompleteListener() {
                            // Releases the player once the audio completes, which also stops
                            // onResume from restarting it.
                            releaseVoicePlayer();
                        }

                        @Override
                        public void onErrorListener() {
                        }
                    });
                }
            }
        });

        viewModel.audioText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String audioText) {
                // The room id is read from init data here, so the audio text is expected to arrive
                // after that data.
                roomNumberText.setText("房间号: " + viewModel.getInitData().getRoomId());
                welcomeText.setText(audioText);
                // The start button is enabled only while the page is still in the initial state 0;
                // in later states it is left alone.
                if (viewModel != null
                        && viewModel.trainingState != null
                        && viewModel.trainingState.getValue() != null
                        && viewModel.trainingState.getValue() == 0) {
                    if (startButton != null)
                        startButton.setEnabled(true);
                }
            }
        });

        viewModel.countdownText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                // Each countdown tick from the view model shows its formatted text in the timer
                // view.
                stopTimerText.setText(text);
            }
        });

        viewModel.countdownFinished.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean finished) {
                if (finished != null && finished) {
                    // When the answer timer runs out, it clicks the operate button for the user.
                    // In state 8 that click ends the answer through toggleSpeak.
                    operateTrainingArea.performClick();
                }
            }
        });

        viewModel.enterRoomSuccess.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // Once the room is entered, practice loads the current question at once, while
                // exam dismisses the loading dialog and enters countdown state 1.
                if (result != null && result) {
                    if (viewModel.getTrainType().equals("practice")) {
                        viewModel.loadIndexQuestion(viewModel.questionIndex);
                    } else if (viewModel.getTrainType().equals("exam")) {
                        dismissLoadingDialog();
                        viewModel.trainingState.setValue(1);
                    }
                }
            }
        });
    }


    // Gives other code access to the video view bound in initRoomViews; it is null before that
    // runs.
    public TXCloudVideoView getUserVideoView() {
        return userVideoView;
    }


    // Dismisses with state loss allowed so the call cannot fail after the activity has saved its
    // state. The field is cleared only when a dialog was actually showing.
    public void dismissLoadingDialog() {
        if (loadingDialog != null
                && loadingDialog.getDialog() != null
                && loadingDialog.getDialog().isShowing()) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    // 模块：通用页面控制
    private boolean parseIntentAndInit() {
        // Returns false when the launching Intent is missing or lacks required extras; onCreate
        // then finishes the activity.
        Intent intent = getIntent();
        if (intent != null) {
            String mExerciseId = intent.getStringExtra("exerciseId");
            String mTrainingType = intent.getStringExtra("mode");
            String mResBlockId = intent.getStringExtra("resblockId");
            String mResBlockNames = intent.getStringExtra("resblockNames");
            String mTaskId = intent.getStringExtra("taskId");
            String mCityId = intent.getStringExtra("cityId");
            String mAbInfos = intent.getStringExtra("abtest");
            String mSourceName = intent.getStringExtra("pageSource");

            // mode, resblockId, exerciseId, resblockNames and cityId are all required, and the
            // three ids also reject the string "0". taskId, abtest and pageSource are optional.
            if (TextUtils.isEmpty(mTrainingType)
                    || TextUtils.isEmpty(mResBlockId)
                    || TextUtils.isEmpty(mExerciseId)
                    || TextUtils.isEmpty(mResBlockNames)
                    || TextUtils.isEmpty(mCityId)
                    || "0".equals(mExerciseId)
                    || "0".equals(mResBlockId)
                    || "0".equals(mCityId)) {
                // Logs the rejected extras with each null replaced by an empty string, so the
                // message always builds.
                VelleBexUtil.logOnline(3, 1, "CalneLioTraining", "enter CalneLioTraining failed {"
                        + "exerciseId=" + (mExerciseId == null ? "" : mExerciseId)
                        + "&trainingType=" + (mTrainingType == null ? "" : mTrainingType)
                        + "&resblockId=" + (mResBlockId == null ? "" : mResBlockId)
                        + "&resblockNames=" + (mResBlockNames == null ? "" : mResBlockNames)
                        + "&cityId=" + (mCityId == null ? "" : mCityId)
                        + "&mTaskId=" + (mTaskId == null ? "" : mTaskId) + "}");
                return false;
            }

            // The view model is scoped to this activity and is created only after the extras pass
            // validation.
            viewModel = ViewModelProviders.of(this)
                    .get(CalneLioTrainingViewModel2.class);

            viewModel.setExerciseId(mExerciseId);
            viewModel.setTrainType(mTrainingType);
            viewModel.setResblockId(mResBlockId);
            viewModel.setResblockName(mResBlockNames);
            viewModel.setCityId(mCityId);
            viewModel.setAbInfos(mAbInfos);

            // A missing task id is stored as "0". Because "0" is not empty, the evaluation page
            // address still gets a taskId parameter.
            if (TextUtils.isEmpty(mTaskId)) {
                viewModel.setTaskId("0");
            } else {
                viewModel.setTaskId(mTaskId);
            }

            viewModel.setSourceName(mSourceName);
            return true;
        }
        // No Intent means no view model; onCreate finishes before anything else can touch it.
        return false;
    }

    private void initTitleBar() {
        // 1/ 初始化 标题栏 相关数据，返回、标题
        TextView titleText = findViewById(R.id.tv_training_room_title);
        titleText.setText("熟盘专项训练");

        // The back arrow shows the same exit confirmation as the hardware back key.
        ImageView backImage = findViewById(R.id.iv_ai_training_back);
        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                showExitDialog();
            }
        });
    }

    // Binds every in-room view and wires its listeners. It also subscribes to currentIndexLive and
    // speakStep, so viewModel must already exist.
    private void initRoomViews() {
        trainingRoomArea = findViewById(R.id.rl_training_room);

        questionIndexText = findViewById(R.id.tv_question_index);

        ImageView shellAvatar = findViewById(R.id.iv_training_in_logo);
        GifImageView trainingInAnimation = findViewById(R.id.lav_shell_animation);

        userVideoView = findViewById(R.id.tvv_user_video_view);

        // Rounded outlines need API 21. On older devices the video view keeps square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置圆角裁剪
            userVideoView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (outline != null) {
                        // Rebuilt on every outline query from the view's current size, with a 5dp
                        // corner radius.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                getResources().getDimensionPixelSize(R.dimen.dimen_5dp));
                    }
                }
            });
            userVideoView.setClipToOutline(true);
        }

        tipsArea = findViewById(R.id.cl_tips_area);
        timeDotImage = findViewById(R.id.iv_time_dot);
        userHintText = findViewById(R.id.tv_user_hint);
        closeTipsImage = findViewById(R.id.iv_close_tips);
        closeTipsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsArea.setVisibility(View.GONE);
            }
        });
        tipsText = findViewById(R.id.tv_tips);
        // The tips panel and the score panel are kept mutually exclusive: opening either one hides
        // the other.
        tipsText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (tipsArea.getVisibility() == View.VISIBLE) {
                    tipsArea.setVisibility(View.GONE);
                } else if (tipsArea.getVisibility() == View.GONE) {
                    tipsArea.setVisibility(View.VISIBLE);
                    if (questionPerformanceArea != null && questionPerformanceArea.getVisibility() == View.VISIBLE) {
                        questionPerformanceArea.setVisibility(View.GONE);
                    }
                }
            }
        });

        areaInfoText = findViewById(R.id.tv_area_info);
        areaInfoText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Toggles the score panel; disabled by setAreaInfoEnabled until practice mode
                // reaches state 9.
                if (questionPerformanceArea.getVisibility() == View.VISIBLE) {
                    questionPerformanceArea.setVisibility(View.GONE);
                } else if (questionPerformanceArea.getVisibility() == View.GONE) {
                    questionPerformanceArea.setVisibility(View.VISIBLE);
                    if (tipsArea != null && tipsArea.getVisibility() == View.VISIBLE) {
                        tipsArea.setVisibility(View.GONE);
                    }
                }
            }
        });
        setAreaInfoEnabled(false); // 默认置灰

        // 聊天信息区域
        messageList = findViewById(R.id.rv_training_message_list);
        // The custom manager controls the smooth scroll that appendMessage triggers.
        ScrollSpeedLinearLayoutManager linearLayoutManager = new ScrollSpeedLinearLayoutManager(this);
        messageList.setLayoutManager(linearLayoutManager);
        if (messageAdapter == null) {
            messageAdapter = new TrainingMessageListAdapter();
        }
        messageList.setAdapter(messageAdapter);

        voiceWaveView = findViewById(R.id.iv_voice_wave);
        operateTrainingText = findViewById(R.id.tv_operate_training);
        operateTrainingArea = findViewById(R.id.ll_operate_training_area);
        userSpeakTimeArea = findViewById(R.id.ll_user_speak_time_area);
        stopTimerText = findViewById(R.id.tv_stop_timer);
        // The button stays greyed and disabled until some caller passes true to
        // updateOperateButton; state 7 keeps it greyed as well.
        updateOperateButton(false); // 默认置灰

        // 操作按钮点击 的点击事件
        operateTrainingArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {

                // Clicks before the view model or its state exist are ignored.
                if (viewModel == null
                        || viewModel.trainingState == null
                        || viewModel.trainingState.getValue() == null) {
                    return;
                }

                int state = viewModel.trainingState.getValue();
                // In state 9 the button either moves to the next question or, after the last one,
                // leaves for the evaluation page.
                if (state == 9) {

                    // 增加安全判断
                    if (viewModel.totalQuestions.getValue() == null) {
                        return;
                    }

                    // 判断是否是 完成本题，结束通关
                    if (viewModel.questionIndex
                            >= viewModel.totalQuestions.getValue()) {
                        // 跳转到得分评价页面
                        if (!NetworkUtil2.isConnected()) {
                            // Leaving needs a connection; offline, the user sees a toast and stays
                            // on the page.
                            ToastUtil.showToast("请检查您的网络～");
                            return;
                        }

                        // Builds the evaluation page address from the fixed base plus roomId,
                        // trainType, the resblock id as id, exerciseId, name, cityId and, when
                        // non-empty, taskId.
                        StringBuilder url = new StringBuilder("https://training.example/wechat/pass/training/evaluate?type=inside&plateType=shupan&isFromNative=1&");
                        url.append("roomId=");
                        url.append(viewModel.getInitData().getRoomId());
                        url.append("&trainType=");
                        url.append(viewModel.getTrainType());
                        url.append("&id=");
                        url.append(viewModel.getResblockId());
                        url.append("&exerciseId=");
                        url.append(viewModel.getExerciseId());
                        url.append("&name=");
                        url.append(viewModel.getResblockName());
                        url.append("&cityId=");
                        url.append(viewModel.getCityId());
                        if (!TextUtils.isEmpty(viewModel.getTaskId())) {
                            url.append("&taskId=").append(viewModel.getTaskId());
                        }

                        // Opens the address in the router's web page and then finishes this
                        // screen, so back does not return to the finished training.
                        Router.create("zhidao://zhidaovip.com/web/index")
                                .with("openUrl", url.toString())
                                .navigate(CalneLioTrainingActivity.this);

                        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "跳转到得分评价页面"
                                + " roomId=" + viewModel.getInitData().getRoomId());
                        CalneLioTrainingActivity.this.finish();
                        return;
                    } else {
                        // The view model receives the next index; the comment notes the client
                        // keeps the question number. The loading dialog stays up until a later
                        // state dismisses it.
                        showLoadingDialog();
                        viewModel.loadIndexQuestion(viewModel.questionIndex + 1); // 客户端维护序号
                    }

                } else if (state == 7
                        || state == 8) {
                    // State 7 starts the user's speaking and state 8 ends it; both go through the
                    // same toggle in the view model.
                    if (state == 7) {
                        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "用户点击开始说话");
                    } else {
                        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "用户点击结束说话");
                    }
                    viewModel.toggleSpeak();
                }
            }
        });

        // A new question index only re-renders the message list.
        viewModel.currentIndexLive.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                if (index != null) {
                    // 对齐 UI
                    refreshMessages();
                }
            }
        });

        viewModel.speakStep.observe(this, new Observer<Integer>() {

            @Override
            public void onChanged(Integer speakState) {
                if (speakState != null) {
                    // speakStep 1 unmutes the local microphone and 2 mutes it; both do nothing
                    // while no presenter exists.
                    if (speakState == 1) {
                        // 打开说话
                        if (liveRoomView != null) {
                            liveRoomView.setLocalAudioMuted(false);
                        }
                    } else if (speakState == 2) {
                        // 关闭说话
                        if (liveRoomView != null) {
                            liveRoomView.setLocalAudioMuted(true);
                        }
                    }
                }
            }
        });

        // 第一题，参考答案
        questionPerformanceArea = findViewById(R.id.cl_question_performance_area);
        // 返回关闭
        ImageView questionPerformanceTips = findViewById(R.id.iv_question_performance_close_tips);
        // Only hides the score panel; it does not disable the area info toggle.
        questionPerformanceTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionPerformanceArea.getVisibility() == View.VISIBLE) {
                    questionPerformanceArea.setVisibility(View.GONE);
                }
            }
        });

        questionScoreText = findViewById(R.id.tv_question_performance_score);

        questionAnswerText = findViewById(R.id.tv_question_performance_answer);

        // 意见反馈区域
        feedbackRadioGroup = findViewById(R.id.evaluate_feedback_radio_group);
        // These feedback views are filled per question in state 9 of handleTrainingState.
        feedbackCorrectContent = findViewById(R.id.evaluate_feedback_content_correct);
        feedbackEditText = findViewById(R.id.evaluate_feedback_edittext);
        feedbackSubmitButton = findViewById(R.id.evaluate_feedback_submit);
        feedbackParentLayout = findViewById(R.id.evaluate_feedback_parent_layout);
        feedbackResultText = findViewById(R.id.evaluate_feedback_result);

        ScrollView feedbackAreaScrollView = findViewById(R.id.evaluate_feedback_area_scrollview);
        LinearLayout dialogParentLayout = findViewById(R.id.network_status_tips);
    }

    private void initStartArea() {
        startArea = findViewById(R.id.rl_start_area);
        welcomeText = findViewById(R.id.tv_welcome_text);
        startButton = findViewById(R.id.tv_start);
        // Starts disabled; the audioText observer enables it once the welcome text arrives in
        // state 0.
        startButton.setEnabled(false);
        roomNumberText = findViewById(R.id.tv_room_number);

        // The label follows the mode; any other mode keeps the layout's default text.
        if (viewModel.getTrainType().equals("practice")) {
            startButton.setText("开始练习");
        } else if (viewModel.getTrainType().equals("exam")) {
            startButton.setText("开始通关");
        }

        // A start tap stops the welcome audio, checks the room, shows loading and requests the
        // total question count. The live room is joined later, when that count arrives.
        startButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                releaseVoicePlayer(); // 停止欢迎语音
                // isRoomReady is checked on every tap; a false result shows a toast and leaves the
                // page in state 0.
                if (!viewModel.isRoomReady()) {
                    ToastUtil.showToast("房间创建失败");
                    return;
                }

                showLoadingDialog();

                VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "start enter CalneLioTraining");

                viewModel.loadTotalQuestion();
            }
        });
        // Binds the same view a second time; it refers to the same view as the earlier lookup.
        welcomeText = findViewById(R.id.tv_welcome_text);

        viewModel.totalQuestions.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer total) {
                // Joins only once: later totals, or a zero count, do not create a second
                // presenter.
                if (total != null && total > 0 && liveRoomView == null) {

                    VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "直播SDK开始初始化"
                            + " roomId=" + viewModel.getInitData().getRoomId());
                    liveRoomView = new CalneLioLivePresenter(CalneLioTrainingActivity.this);

                    // The token fields are copied from the view model's init data, together with
                    // the room id passed below.
                    IntellectTrainingLiveToken token = new IntellectTrainingLiveToken();
                    token.appKey = viewModel.getInitData().getAppKey();
                    token.liveToken = viewModel.getInitData().getToken();
                    token.keUserId = viewModel.getInitData().getKeUserId();
                    liveRoomView.setLiveParams(token, viewModel.getInitData().getRoomId());
                    liveRoomView.joinLiveRoom();
                }
            }
        });
    }


    // 10 秒后根据当前房间与状态执行检查
    private void schedulePendingStart() {
        if (viewModel.trainingState != null && viewModel.trainingState.getValue() != null) {
            // Captures the room id and the state at scheduling time, and runs the check 10 seconds
            // later on the main thread. onDestroy clears pending main-thread posts, which also
            // drops this check.
            PendingTrainingStarter starter = new PendingTrainingStarter(viewModel.getInitData().getRoomId(), viewModel.trainingState.getValue(), this);
            MainThreadTasks.postDelayed(starter, 10 * 1000L);
        }
    }

    // 退出释放
    private void releaseVoicePlayer() {
        // Safe to call repeatedly; the field is cleared so that onPause and onResume skip a
        // released player.
        if (voicePlayer != null) {
            voicePlayer.onDestroyed();
            voicePlayer = null;
        }
    }

    // The field is nulled even when it was already null, so later calls and speakStep changes do
    // nothing.
    private void releaseLivePresenter() {
        if (liveRoomView != null) {
            liveRoomView.release();
        }
        liveRoomView = null;
    }

    private void showLoadingDialog() {
        // While a dialog is held, repeated calls from the loading observer and button taps do
        // nothing.
        if (loadingDialog == null) {
            TrainingLoadingDialog.Builder builder = new TrainingLoadingDialog.Builder();
            builder.setMessage("正在加载");

            loadingDialog = builder.build(new TrainingLoadingDialog.LoadingStyle() {
                @Override
                protected boolean dismissOnBackPressed() {
                    // Back dismisses the loading dialog, unlike the permission alert below.
                    return true;
                }
            });

            loadingDialog.show(getSupportFragmentManager());
        }
    }

    // Confirming exit releases the live room before finishing; cancelling leaves the training
    // running.
    private void showExitDialog() {
        TempStopDialog.TempStopStyle style = new TempStopDialog.TempStopStyle() {
            @Override
            protected int getDialogTheme() {
                return R.style.TrainingAlphaDialogStyle;
            }

            @Override
            protected int getWidth() {
                // The dialog is fixed at 290dp wide, converted to pixels for the current screen.
                return ScreenUtil2.dp2px(290.0F);
            }
        };

        TempStopDialog tempStopDialog = new TempStopDialog.Builder()
                .setTitle("此时退出没有成绩，是否继续？")
                .setConfirmText("退出训练").setCancelText("继续训练")
                .build(style);

        tempStopDialog.setCallback(new TempStopDialog.Callback2() {
            @Override
            public void onConfirm() {
                releaseLivePresenter();
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        tempStopDialog.show(getSupportFragmentManager());
    }

    // The order matters: the area initialisers bind views before the trainingState observer
    // attaches, because that observer immediately handles the current state.
    private void initView() {
        // Kept for hiding the keyboard after feedback succeeds.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 初始化 标题栏
        initTitleBar();

        // 初始化 未开始 区域
        initStartArea();

        // 缓存 倒计时 区域
        bindCountDownViews();

        // 初始化 房间 相关区域
        initRoomViews();

        viewModel.trainingState.observe(this, new Observer<Integer>() {

            @Override
            public void onChanged(Integer state) {
                // Every state change goes straight to handleTrainingState on the main thread.
                handleTrainingState(state);
            }
        });


        // 反馈成功
        viewModel.errorCorrectSuccess.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // On success the options are replaced with the result text, the input is cleared
                // and the keyboard is closed.
                if (success) {
                    // 隐藏原始内容
                    feedbackParentLayout.setVisibility(View.GONE);
                    // 展示 反馈提交成功
                    feedbackResultText.setVisibility(View.VISIBLE);

                    feedbackEditText.setText("");

                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        // Seeds state 0 only when no state exists, so a view model that already holds a state
        // keeps it.
        if (viewModel.trainingState.getValue() == null) {
            // 初始值 INIT_STATE
            viewModel.trainingState.setValue(0);
        }

        // The view model can show or hide the same loading dialog that button taps use.
        viewModel.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null) {
                    if (aBoolean) {
                        showLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                    }
                }
            }
        });
    }

    // Builds one option checkbox bound to the option at index, whose check flag the submit
    // listener reads later.
    public CheckBox createFeedbackCheckBox(UserSkillHousePerformanceData.FeedbackLabelDTO feedbackLabel, TableRow.LayoutParams params, int index) {
        // 内容
        CheckBox checkBox = (CheckBox) LayoutInflater.from(CalneLioTrainingActivity.this).inflate(R.layout.training_item_feedback, null);
        // The view is inflated without a parent, so layout params are set here explicitly from the
        // shared margins.
        checkBox.setLayoutParams(params);
        checkBox.setText(feedbackLabel.getOptions().get(index).getText());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new checked state in the option itself, then recomputes whether the
                // correction input is shown.
                feedbackLabel.getOptions().get(index).setCheck(isChecked);
                updateFeedbackVisibility(feedbackLabel);
                // Checked options turn bold black and unchecked ones normal white.
                if (isChecked) {
                    checkBox.setTextColor(getResources().getColor(R.color.black));
                    checkBox.setTypeface(null, Typeface.BOLD); //文字设为粗体
                } else {
                    checkBox.setTextColor(getResources().getColor(R.color.white));
                    checkBox.setTypeface(null, Typeface.NORMAL); //文字设为正常
                }
            }
        });
        return checkBox;
    }

    // Asks for the microphone and camera together; the result is evaluated in
    // handlePermissionResult.
    private void requestPermissions() {
        PermissionRequester.with(this)
                .permissions(new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA})
                .callback(new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions) {
                        // 录音权限
                        handlePermissionResult(grantedPermissions, deniedPermissions);
                    }
                }).request();
    }

    private void handlePermissionResult(List<String> grantedPermissions, List<String> deniedPermissions) {
        // Both permissions must be granted; a null granted list or either one missing counts as
        // denial.
        if (grantedPermissions == null || !grantedPermissions.contains(Manifest.permission.RECORD_AUDIO)
                || !grantedPermissions.contains(Manifest.permission.CAMERA)) {
            // Back and outside touches cannot dismiss this alert, so the user must choose one of
            // its two buttons.
            TrainingAlertDialog alertDialog = new TrainingAlertDialog.Builder()
                    .setTitle("提示")
                    .setContent("禁止相机、麦克风权限将导致无法开启通关直播，请前往设置")
                    .setCancelText("取消").setConfirmText("去设置")
                    .build(new TrainingAlertDialog.AlertStyle() {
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
                    // Both choices finish the activity; confirm first opens the app's system
                    // settings page.
                    finish();
                }

                @Override
                public void onConfirm() {
                    PermissionRequester.openAppSettings(getApplicationContext());
                    finish();
                }
            });

            alertDialog.show(getSupportFragmentManager());
        } else {
            // ok
            startTrainingFlow();
        }
    }

    // When both permissions are already held, the request runs directly and reports them as
    // granted. Otherwise a privacy explanation dialog is shown first, and cancelling it closes the
    // page.
    private void checkPermissions() {
        boolean hasRecordAudioPermission = PermissionHelper.checkPermission(this, Manifest.permission.RECORD_AUDIO);
        boolean hasCameraPermission = PermissionHelper.checkPermission(this, Manifest.permission.CAMERA);
        if (hasRecordAudioPermission && hasCameraPermission) {
            requestPermissions();
        } else {
            new PrivacyIntroDialog()
                    .setProtocolText(getString(R.string.permission_use_audio_and_camera))
                    .setListener(new PrivacyIntroDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            requestPermissions();
                        }
                    })
                    .show(getSupportFragmentManager());
        }
    }


    // Shows the correction input when any checked option has the type "needFeedback", and hides it
    // otherwise.
    public void updateFeedbackVisibility(UserSkillHousePerformanceData.FeedbackLabelDTO feedbackLabelDTO) {
        boolean needsFeedback = false;
        for (UserSkillHousePerformanceData.FeedbackLabelDTO.OptionsDTO option : feedbackLabelDTO.getOptions()) {
            // Once set, the flag stays true through the rest of the loop.
            if (needsFeedback || (option.getCheck() && option.getType().equals("needFeedback"))) {
                needsFeedback = true;
            }
        }
        // 选中了需要反馈的选项时显示订正内容区域，否则隐藏
        feedbackCorrectContent.setVisibility(needsFeedback ? View.VISIBLE : View.GONE);
    }

    // Toggles both the background and the enabled flag, so a greyed button also ignores taps.
    public void setAreaInfoEnabled(boolean enabled) {
        if (enabled) {
            areaInfoText.setBackgroundResource(R.drawable.training_bg_recommend_house);
            areaInfoText.setEnabled(true);
        } else {
            areaInfoText.setBackgroundResource(R.drawable.training_bg_exam_voice_disenable);
            areaInfoText.setEnabled(false);
        }
    }

    // The button is enabled only when asked to be and the network is available; otherwise it is
    // greyed and disabled. The background changes only for the two known modes, but the enabled
    // flag changes in every case.
    public void updateOperateButton(boolean enabled) {
        if (operateTrainingArea != null) {
            if (enabled && NetworkUtil2.isNetworkAvailable()) {
                if (viewModel.getTrainType().equals("practice")) {
                    operateTrainingArea.setBackgroundResource(R.drawable.training_bg_stop_practice);
                } else if (viewModel.getTrainType().equals("exam")) {
                    operateTrainingArea.setBackgroundResource(R.drawable.training_bg_recommend_house);
                }
                operateTrainingArea.setEnabled(true);
            } else {
                if (viewModel.getTrainType().equals("practice")) {
                    operateTrainingArea.setBackgroundResource(R.drawable.training_bg_practice_voice_disenable);
                } else if (viewModel.getTrainType().equals("exam")) {
                    operateTrainingArea.setBackgroundResource(R.drawable.training_bg_exam_voice_disenable);
                }
                operateTrainingArea.setEnabled(false);
            }
        }
    }

    // Replaces the hint text in the tips panel.
    public void setUserHintText(String userCorrectText) {
        userHintText.setText(userCorrectText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // In plugin mode the theme is applied before super.onCreate, since a theme must be set
        // before any views are created.
        if (PluginUtils.isPlugin()) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_skilled_house_activity);

        VelleBexUtil.logOnline(1, 1, "CalneLioTraining", "enter CalneLioTraining");

        // When validation fails the activity finishes at once, and the permission check and
        // network setup below never run.
        if (!parseIntentAndInit()) {
            finish();
            return;
        }

        // 初始化UI构建，相关流程强依赖权限
        checkPermissions();

        // 网络状态监听
        networkMonitor = NetworkReceiverHelper.getInstance(this);
        // The receiver is created here but registered only in onResume.
        networkReceiver = new NetworkChangeReceiver();
        networkReceiver.setListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The exit log uses the room number text, or a fixed note when the start area was never
        // bound.
        VelleBexUtil.logOnline(1, 1, "CalneLioTraining",
                "用户退出页面 " + (roomNumberText != null ? roomNumberText.getText().toString() : "mRoomIdView 为 null"));

        try {
            // In plugin mode the lifecycle registry gets the event by hand, and any exception
            // while doing so is swallowed.
            if (PluginUtils.isPlugin() && getLifecycle() instanceof LifecycleRegistry) {
                ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            }
        } catch (Exception e) {
            // ignore
        }

        // Releases the live room, the keep-on flag and the voice player. It then removes every
        // pending callback and message on the shared main handler, including the delayed start
        // check.
        releaseLivePresenter();
        // 清除屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releaseVoicePlayer();
        MainThreadTasks.getMainHandler().removeCallbacksAndMessages(null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the exit dialog and consumes the key, so it never finishes the
        // activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters only when registered, matching the guarded registration in onResume.
        if (networkMonitor != null && networkMonitor.isRegistered(networkReceiver)) {
            networkMonitor.unregister(networkReceiver);
        }

        if (PluginUtils.isPlugin() && getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }

        // Pauses the welcome audio while the activity is in the background; onResume resumes it if
        // the player still exists.
        if (voicePlayer != null) {
            voicePlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (networkMonitor != null && !networkMonitor.isRegistered(networkReceiver)) {
            // Listens for the legacy connectivity-change broadcast while the page is in the
            // foreground.
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            networkMonitor.register(networkReceiver, intentFilter);
        }

        if (PluginUtils.isPlugin() && getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }

        if (voicePlayer != null) {
            voicePlayer.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // In plugin mode the start event is forwarded by hand, like the other lifecycle callbacks.
        if (PluginUtils.isPlugin() && getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (PluginUtils.isPlugin() && getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }

    }


    // Adds a message, then smooth-scrolls to the adapter's last position; nothing happens before
    // the adapter exists.
    public void appendMessage(String message) {
        if (messageAdapter != null) {
            messageAdapter.addMessage(message);
            messageList.smoothScrollToPosition(messageAdapter.getLastPosition());
        }
    }

    // Re-renders the whole list; called when the current question index changes.
    public void refreshMessages() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

}
