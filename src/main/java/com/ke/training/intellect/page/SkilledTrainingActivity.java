/*
 * Runs a routed Android screen for a timed speaking drill in practice or exam mode, backed by a
 * live video room. onCreate checks the intent extras and stores them in a retained
 * SkilledTrainingViewModel. A privacy notice and a microphone and camera permission request then
 * gate startTraining, which builds the views and subscribes to the view model's LiveData. The view
 * model's integer state drives the screen: updateTrainingState switches the visible areas and
 * labels for states 0 to 10, and the shared operate button picks its action from the current
 * state. The live manager is created on the start click and is released in onDestroy, together
 * with the room, the audio player and pending main-thread work.
 */
package com.ke.training.intellect.page;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.training.ui.AreaInfoDialog;
import app.base.BaseActivity;
import com.ke.training.intellect.adapter.TrainingMessageListAdapter;
import app.ui.DebouncedClickListener;
import training.dialog.TempStopDialog;
import training.dialog.TrainingAlertDialog;
import training.dialog.TrainingLoadingDialog;
import app.dialog.PrivacyIntroDialog;
import app.ixmerix.SkilledTrainingLiveManager;
import app.ui2.MainThreadTasks;
import app.permission.PermissionHelper;
import training.navigation.PendingTrainingStarter;
import com.cydetec.common.ui.utils.ToastUtil;
import app.calnelio.training.SkilledTrainingViewModel;

import com.torneza.ljpermission.PermissionRequester;
import com.ke.training.R;
import com.ke.training.intellect.view.ScrollSpeedLinearLayoutManager;
import com.ke.training.utils.TimeFormatter;
import com.ke.training.utils.AudioPlayerUtil;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.router.PluginUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * Registers the screen under two router schemes, so either deep-link form opens it; desc is the
 * label attached to the route.
 */
@Route(
    value = {
        "zdapp://zhidao/skill/training/room",
        "zhidao://zhidaovip.com/skill/training/room"
    },
    desc = "熟区训练场"
)
public class SkilledTrainingActivity extends BaseActivity {

    // Seconds left in the pre-start countdown. The Timer thread decrements it once per second, and
    // the main thread reads it through a posted Runnable, so the screen shows 2, 1, 0. Nothing in
    // this class resets it after it reaches 0.
    private int countDownSeconds = 3;

    // Three top-level panes that updateTrainingState shows one at a time: welcome in state 0,
    // countdown in state 1, and the room from state 2 on.
    private RelativeLayout startArea;
    private RelativeLayout countDownArea;
    private RelativeLayout trainingRoomArea;

    // Score panel for one answered question. In state 10, performanceContainer is emptied and
    // refilled with a score row and a reference-answer row.
    private FrameLayout performanceArea;
    private LinearLayout performanceContainer;
    private TextView questionIndexText;
    // Self-description evaluation shown in state 5. The score, strengths and weaknesses come from
    // entry 0 of the view model's evaluation list.
    private RelativeLayout readmePerformanceArea;
    private TextView goodResultText;
    private TextView badResultText;
    private TextView scoreText;

    private TextView startButton;
    private TextView countDownText;
    private LinearLayout operateButtonArea;
    private LinearLayout userSpeakTimeArea;
    private TextView roomNumberText;
    private TextView welcomeText;
    private ImageView closeTipsView;
    private ImageView timeDotView;
    private ImageView logoView;
    private GifImageView shellAnimationView;
    private TextView operateText;
    private TextView stopTimerText;
    private TextView userHintText;
    private TextView tipsText;
    private TextView areaInfoText;
    // Obtained through ViewModelProviders, so it survives configuration changes. It holds ids,
    // roomId, the live token, the question counters and the state LiveData.
    private SkilledTrainingViewModel viewModel;
    private TXCloudVideoView videoView;
    // Live room client. The first start click creates it lazily and releaseTrainingController sets
    // it back to null, so each use below checks for null first.
    private SkilledTrainingLiveManager trainingController;
    private GifImageView voiceWaveView;
    private RecyclerView messageList;
    private TrainingMessageListAdapter messageAdapter;
    private ConstraintLayout tipsArea;

    // Plays the welcome audio, with at most one instance held at a time. It is created on the
    // first audioUrl value and dropped on completion, on the start click and in onDestroy.
    private AudioPlayerUtil audioPlayer;

    // Plugin builds apply the app theme before super.onCreate, so the theme is in place when the
    // window is set up. Rejected extras finish the screen before any permission prompt appears.
    // Otherwise checkPermissions starts the chain that ends in startTraining.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PluginUtils.isPlugin()) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_skilled_activity);
        if (!parseIntentArgs()) {
            finish();
            return;
        }
        checkPermissions();
    }

    /**
     * @return 参数是否齐全
     */
    private boolean parseIntentArgs() {
        // Rejects the launch unless areaId, areaName, exerciseId and type are all non-empty and
        // neither id is the literal "0". taskId is optional and is stored only when present. For
        // example, exerciseId "0" returns false and onCreate finishes the activity.
        Intent intent = getIntent();
        if (intent == null) return false;
        String areaId = intent.getStringExtra("areaId");
        String areaName = intent.getStringExtra("areaName");
        String exerciseId = intent.getStringExtra("exerciseId");
        String type = intent.getStringExtra("type");
        String taskId = intent.getStringExtra("taskId");
        if (TextUtils.isEmpty(areaId) || TextUtils.isEmpty(areaName)
                || TextUtils.isEmpty(exerciseId) || TextUtils.isEmpty(type)) {
            return false;
        }

        if ("0".equals(areaId) || "0".equals(exerciseId)) {
            return false;
        }

        viewModel = ViewModelProviders.of(this).get(SkilledTrainingViewModel.class);
        viewModel.setAreaId(areaId);
        viewModel.setAreaName(areaName);
        viewModel.setExerciseId(exerciseId);
        viewModel.setType(type);
        if (!TextUtils.isEmpty(taskId)) {
            viewModel.setTaskId(taskId);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The room is ended and the live controller released even if the user never pressed start.
        // A configuration change keeps the room, since the retained view model carries the session
        // on. viewModel is null only when the extras check failed.
        super.onDestroy();
        if (viewModel != null && !isChangingConfigurations()) {
            viewModel.endRoom();
        }
        releaseTrainingController();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releaseAudioPlayer();
        // Clears every pending callback and message on the shared main handler, not only the ones
        // posted by this screen, so nothing queued there runs after destruction.
        MainThreadTasks.getMainHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and sent to the exit confirmation, so the default finish never
        // runs from this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Welcome audio follows the visible lifecycle: it pauses here and restarts in onResume while a
    // player still exists. Once the player has been released, neither method recreates it.
    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (audioPlayer != null) {
            audioPlayer.start();
        }
    }

    // Runs only after both permissions are granted. The keep-screen-on flag stays set until
    // onDestroy clears it. initView must come first, because the observers bound next write into
    // views that initView looks up, such as welcomeText and stopTimerText.
    private void startTraining() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        bindViewModelObservers();
    }

    private void bindViewModelObservers() {
        // The token fetch starts before the subscriptions. The start click later reads the token
        // from the view model when it builds the live manager.
        viewModel.fetchLiveToken();
        viewModel.audioUrl.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // Only the first URL creates a player, and later URLs are ignored while one
                // exists. Completion releases the player, so a URL delivered after that creates a
                // new one.
                if (audioPlayer == null) {
                    audioPlayer = new AudioPlayerUtil(url);
                    audioPlayer.init(new AudioPlayerUtil.AudioPlayerListener() {
                        @Override
                        public void onErrorListener() {
                        }

                        @Override
                        public void onCompleteListener() {
                            releaseAudioPlayer();
                        }
                    });
                }
            }
        });
        viewModel.audioText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                // The room number is refreshed each time welcome text arrives, reading roomId
                // straight from the view model.
                roomNumberText.setText("房间号: " + viewModel.roomId);
                welcomeText.setText(text);
                // The start button is enabled only while the state is 0. If the text arrives in
                // any later state, the button is left as it is.
                if (viewModel != null && viewModel.state != null && viewModel.state.getValue() != null
                    && viewModel.state.getValue().intValue() == 0 && startButton != null) {
                    startButton.setEnabled(true); // 欢迎语加载完 才可以点开始训练按钮
                }
            }
        });
        viewModel.countdownText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                stopTimerText.setText(text);
            }
        });
        viewModel.countdownFinished.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean finished) {
                // Null or false values are ignored. True simulates a press on the operate button,
                // so a timeout goes through the same state-based click handler as a tap; in state
                // 3 or 8 that reaches toggleSpeak.
                if (finished == null || !finished) return;
                operateButtonArea.performClick();
            }
        });
    }

    // Every view lookup finishes before the state observer is registered. Observing may deliver
    // the current state as soon as the owner is active, and updateTrainingState touches views
    // found by each init helper.
    private void initView() {
        initTitleAndBack();
        initStartArea();
        initCountDownViews();
        initPerformanceViews();

        viewModel.state.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                updateTrainingState(state);
            }
        });
        // State 0 is set only when the state is empty. A view model retained across a
        // configuration change therefore keeps its current step instead of returning to the
        // welcome pane.
        if (viewModel.state.getValue() == null) {
            viewModel.state.setValue(0);
        }

        // Null is ignored. True and false map to showLoading and dismissLoading, which both do
        // nothing when there is nothing to change.
        viewModel.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if (loading == null) return;
                if (loading) {
                    showLoading();
                } else {
                    dismissLoading();
                }
            }
        });

    }

    /**
     * 初始化标题栏的标题以及返回按键
     */
    private void initTitleAndBack() {
        // parseIntentArgs guarantees that type is non-empty. Values other than practice and exam
        // leave the layout's title unchanged.
        TextView titleView = findViewById(R.id.tv_training_room_title);
        if (viewModel.getType().equals("practice")) {
            titleView.setText("练习模式");
        } else if (viewModel.getType().equals("exam")) {
            titleView.setText("通关模式");
        }

        // The toolbar back icon and the hardware back key open the same exit dialog.
        findViewById(R.id.iv_ai_training_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                showExitDialog();
            }
        });
    }

    private void initCountDownViews() {
        countDownArea = findViewById(R.id.rl_start_pass_count_down_area);
        countDownText = findViewById(R.id.tv_count_down);
    }

    private void initStartArea() {
        startArea = findViewById(R.id.rl_start_area);
        welcomeText = findViewById(R.id.tv_welcome_text);

        startButton = findViewById(R.id.tv_start);
        // Stays disabled until the welcome text arrives; see the audioText observer.
        startButton.setEnabled(false);
        roomNumberText = findViewById(R.id.tv_room_number);
        if (viewModel.getType().equals("practice")) {
            startButton.setText("开始练习");
        } else if (viewModel.getType().equals("exam")) {
            startButton.setText("开始通关");
        }
        startButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Welcome audio stops as soon as the user asks to start.
                releaseAudioPlayer();

                // Without a room id the live room cannot be entered, so the click only shows a
                // toast and the welcome pane stays.
                if (TextUtils.isEmpty(viewModel.roomId)) {
                    ToastUtil.showToast("房间创建失败");
                    return;
                }
                // The live manager is built once, with the token and room id set before enterRoom.
                // A later tap only calls showLoading again, which does nothing while the dialog
                // exists.
                showLoading();
                if (trainingController == null) {
                    trainingController = new SkilledTrainingLiveManager(SkilledTrainingActivity.this);
                    trainingController.setLiveParams(viewModel.liveToken, viewModel.roomId);
                    trainingController.enterRoom();
                }
            }
        });
        welcomeText = findViewById(R.id.tv_welcome_text);

    }
    // Schedules a PendingTrainingStarter 10 s (10 * 1000 ms) later. It carries the room id and the
    // state captured now, not the state at run time. It is called on entering states 2 and 7, and
    // nothing is posted when the state value is null.
    private void requestRoomStatus(){
        if(viewModel.state != null){
            if(viewModel.state.getValue() !=null){
                MainThreadTasks.postDelayed(new PendingTrainingStarter(viewModel.roomId,viewModel.state.getValue(),this), 10 * 1000);
            }

        }

    }
    // Sets the field to null after releasing, so repeat calls do nothing and the audioUrl observer
    // can create a fresh player.
    private void releaseAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.onDestroyed();
            audioPlayer = null;
        }
    }

    // Called from both the exit dialog and onDestroy; the null check makes the second call do
    // nothing.
    private void releaseTrainingController() {
        if (trainingController != null) {
            trainingController.release();
            trainingController = null;
        }
    }

    // Non-null while a loading dialog is shown, which keeps at most one on screen.
    private TrainingLoadingDialog loadingDialog = null;

    // Does nothing when a dialog already exists. A back-press dismissal does not clear
    // loadingDialog; only dismissLoading does.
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

    // Uses dismissAllowingStateLoss so it can run from LiveData callbacks after the state has been
    // saved without throwing.
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    // Confirm releases the live manager and finishes, and onDestroy then ends the room. Cancel
    // only closes the dialog, and training continues.
    private void showExitDialog() {
        TempStopDialog.TempStopStyle style = new TempStopDialog.TempStopStyle() {

            @Override
            protected int getDialogTheme() {
                return R.style.TrainingAlphaDialogStyle;
            }

            @Override
            protected int getWidth() {
                return ScreenUtil2.dp2px(290);
            }
        };
        // The dialog width is 290dp converted to pixels for the current screen.
        TempStopDialog dialog = new TempStopDialog.Builder()
            .setTitle("此时退出没有成绩，是否继续？").setConfirmText("退出训练").setCancelText("继续训练")
            .build(style);
        dialog.setCallback(new TempStopDialog.Callback2() {
            @Override
            public void onConfirm() {
                releaseTrainingController();
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * 请求所有需要的权限
     */
    private void requestPermissions() {
        // Both permissions are requested together, and the lists of granted and denied permissions
        // go to handlePermissionResult.
        PermissionRequester.with(this)
            .permissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA})
            .callback(new PermissionRequester.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> permissionsGranted, List<String> permissionsDenied) {
                    handlePermissionResult(permissionsGranted, permissionsDenied);
                }
            }).request();
    }

    private void handlePermissionResult(List<String> permissionsGranted, List<String> permissionsDenied) {
        // A null granted list, or a missing grant for either permission, counts as refusal. The
        // denied list is not consulted.
        if (permissionsGranted == null || !permissionsGranted.contains(Manifest.permission.RECORD_AUDIO)
            || !permissionsGranted.contains(Manifest.permission.CAMERA)) {
            TrainingAlertDialog dialog = new TrainingAlertDialog.Builder()
                .setTitle("提示")
                .setContent("禁止相机、麦克风权限将导致无法开启通关直播，请前往设置")
                .setCancelText("取消")
                .setConfirmText("去设置")
                .build(new TrainingAlertDialog.AlertStyle() {
                    // Touching outside cannot close this alert, so the user must pick one of its
                    // two buttons.
                    @Override
                    protected boolean dismissOnTouchOutside() {
                        return false;
                    }
                });
            // Both buttons finish the screen; confirm first opens the system settings for the app
            // using the application context.
            dialog.setCallback(new TrainingAlertDialog.Callback2() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    PermissionRequester.openAppSettings(getApplicationContext());
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager());
        } else {
            startTraining();
        }
    }

    /**
     * 检查权限，是否需要请求权限
     */
    private void checkPermissions() {
        // When both checks return true, the request runs directly. Otherwise a privacy explanation
        // comes first, and cancelling it closes the screen.
        boolean a = PermissionHelper.checkPermission(this, Manifest.permission.RECORD_AUDIO);
        boolean b = PermissionHelper.checkPermission(this, Manifest.permission.CAMERA);
        if (a && b) {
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
                }).show(getSupportFragmentManager());
        }
    }

    /**
     * 根据训练状态更新界面
     */
    private void updateTrainingState(int state) {
        // Each branch changes only the views it names, so views set by an earlier state stay as
        // they were. For example, state 4 hides the wave and cancels the timer but keeps the
        // operate text set in state 3.
        if (state == 0) {
            //欢迎页面
            startArea.setVisibility(View.VISIBLE);
            countDownArea.setVisibility(View.GONE);
            trainingRoomArea.setVisibility(View.GONE);
        } else if (state == 1) {
            // 开始前倒计时
            startArea.setVisibility(View.GONE);
            countDownArea.setVisibility(View.VISIBLE);
            trainingRoomArea.setVisibility(View.GONE);
            // The Timer first fires after 1000 ms and then every 1000 ms on its own thread.
            // Starting from 3, the ticks show 2, 1 and 0.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    countDownSeconds--;
                    MainThreadTasks.post(new Runnable() {

                        @Override
                        public void run() {
                            countDownText.setText(String.valueOf(countDownSeconds));
                        }
                    });
                    // On the 0 tick the timer is cancelled and the timer thread waits 500 ms.
                    // postValue then hands state 2 to the main thread, about 3.5 s after state 1
                    // began.
                    if (countDownSeconds == 0) {
                        timer.cancel();
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {

                        }
                        viewModel.state.postValue(2);
                    }
                }

            }, 1000, 1000);
            tipsText.setVisibility(View.GONE);
            operateButtonArea.setVisibility(View.VISIBLE);
            areaInfoText.setVisibility(View.GONE);
            // Pins the operate button to all four sides of the bottom area. A width of 0 means
            // match constraints, so the button spans that area minus the 24dp margin on each side.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) operateButtonArea.getLayoutParams();
            params.startToStart = R.id.cl_bottom_area; // 操作按钮约束到底部区域
            params.endToEnd = R.id.cl_bottom_area;
            params.topToTop = R.id.cl_bottom_area;
            params.bottomToBottom = R.id.cl_bottom_area;
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
            params.width = 0;
            operateButtonArea.setLayoutParams(params);
            operateButtonArea.setBackgroundResource(R.drawable.training_bg_recommend_house);
            // Called with false while the countdown runs; the practice branch of state 2 later
            // calls it with true.
            viewModel.initRoom(false);
        } else if (state == 2) {
            // 进入训练
            requestRoomStatus();
            // The operate button starts disabled here. Within this class only
            // setVoiceEnabled(false) is called.
            setVoiceEnabled(false);
            if (trainingController != null) {
                // The local camera preview starts only if the start click has already built the
                // live manager.
                trainingController.startLocalPreview2();
            }
            startArea.setVisibility(View.GONE);
            countDownArea.setVisibility(View.GONE);
            trainingRoomArea.setVisibility(View.VISIBLE);
            operateText.setText("开始自述");

            userSpeakTimeArea.setVisibility(View.GONE);
            // Exam mode opens with a self-description through startReadme. Practice mode
            // initialises the room again, this time with true.
            if (viewModel.getType().equals("exam")) {
                viewModel.startReadme();
            } else if (viewModel.getType().equals("practice")) {
                viewModel.initRoom(true);
            }

        } else if (state == 3) {
            // 自述中
            dismissLoading();
            // The self-description gets 10 * 60 = 600 s. The label is preset with the full
            // formatted duration so it shows before the first countdownText update arrives.
            voiceWaveView.setVisibility(View.VISIBLE);
            operateText.setText("结束自述");

            userSpeakTimeArea.setVisibility(View.VISIBLE); // 倒计时
            stopTimerText.setText(TimeFormatter.getInstance().format(10 * 60));
            viewModel.startCountdown(10 * 60);
        } else if (state == 4) {
            dismissLoading();
            voiceWaveView.setVisibility(View.GONE);
            viewModel.cancelTimer();
        } else if (state == 5) {
            // Nothing changes unless the evaluation list has at least one entry, and only entry 0
            // is shown.
            if (viewModel.performanceData != null && viewModel.performanceData.getPassExerciseEvaluationList() != null && viewModel.performanceData.getPassExerciseEvaluationList().size() > 0) {
                tipsArea.setVisibility(View.GONE);
                logoView.setVisibility(View.GONE);
                shellAnimationView.setVisibility(View.GONE);
                messageList.setVisibility(View.GONE);
                readmePerformanceArea.setVisibility(View.VISIBLE); // 自述评价
                voiceWaveView.setVisibility(View.GONE);

                performanceArea.setVisibility(View.GONE);
                refreshMessageList();
                operateText.setText("下一步");

                stopTimerText.setText("情景问答");
                timeDotView.setVisibility(View.GONE); // 倒计时点

                // 自述绩效
                String score = viewModel.performanceData.getPassExerciseEvaluationList().get(0).getScore();
                if (!TextUtils.isEmpty(score)) {
                    if (score.contains(".")) {
                        // The score is cut at the first dot without rounding, so "87.9" shows as
                        // 87.
                        scoreText.setText(score.substring(0, score.indexOf(".")));
                    } else {
                        scoreText.setText(score);
                    }
                }
                SpannableString goodStr = new SpannableString("优势: " + viewModel.performanceData.getPassExerciseEvaluationList().get(0).getGoodContent());
                // The label 优势: takes indexes 0 to 2, so bold white covers [0,3). Index 3 is the
                // space, and grey runs from 4 to the end of the content.
                goodStr.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodStr.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.training_color_FF999999)), 4, goodStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodResultText.setText(goodStr);

                SpannableString badStr = new SpannableString("劣势: " + viewModel.performanceData.getPassExerciseEvaluationList().get(0).getBadContent());
                // Same layout as the strengths line: a 3-character label in bold white, a space,
                // then grey content.
                badStr.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                badStr.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                badStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.training_color_FF999999)), 4, badStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                badResultText.setText(badStr);

                readmePerformanceArea.setVisibility(View.VISIBLE);
            }

        } else if (state == 6) {
            // Resets the room for the question phase. The logo, animation and message list come
            // back, the panels and speaking timer hide, and the timer label reads 00:00:00.
            // Practice mode also greys out and disables the tips entry.
            setVoiceEnabled(false);
            dismissLoading();
            logoView.setVisibility(View.VISIBLE);
            shellAnimationView.setVisibility(View.VISIBLE);
            messageList.setVisibility(View.VISIBLE);
            readmePerformanceArea.setVisibility(View.GONE);
            voiceWaveView.setVisibility(View.GONE);
            performanceArea.setVisibility(View.GONE);
            userSpeakTimeArea.setVisibility(View.GONE);
            stopTimerText.setText("00:00:00");
            operateText.setText("开始");

            if (viewModel.getType().equals("practice")) {
                tipsText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.training_ic_tips_hint_disenable, 0, 0);
                tipsText.setEnabled(false);
                tipsText.setTextColor(getResources().getColor(R.color.color_666666));
            }
        } else if (state == 7) {
            // 展示题目
            requestRoomStatus();
            setVoiceEnabled(false);
            dismissLoading();
            performanceArea.setVisibility(View.GONE);
            operateText.setText("点击回答");
            ViewGroup.LayoutParams params = questionIndexText.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            questionIndexText.setLayoutParams(params);
            questionIndexText.setVisibility(View.VISIBLE);
            // The same counter fills both slots, so question 2 of 5 reads 第2题(2/5).
            int questionNumber = viewModel.currentQuestion;
            int currentQuestion = viewModel.currentQuestion;
            int total = viewModel.totalQuestions;
            questionIndexText.setText("第" + questionNumber + "题" + "(" + currentQuestion + "/" + total + ")");

            // Only exam mode resets the countdown display and cancels the timer here.
            if (viewModel.getType().equals("exam")) {
                voiceWaveView.setVisibility(View.GONE);
                userSpeakTimeArea.setVisibility(View.GONE); // 倒计时
                stopTimerText.setText("00:00:00");
                viewModel.cancelTimer();
            }
        } else if (state == 8) {
            // 回答中
            dismissLoading();
            voiceWaveView.setVisibility(View.VISIBLE);
            if (viewModel.getType().equals("practice")) {
                operateText.setText("结束本题");
            } else if (viewModel.getType().equals("exam")) {
                operateText.setText("结束回答");
            }
            if (viewModel.getType().equals("exam")) {
                // Exam answers get 2 * 60 = 120 s. The label is preset, and when the countdown
                // expires the countdownFinished observer clicks the operate button, which ends the
                // answer through toggleSpeak.
                stopTimerText.setText(TimeFormatter.getInstance().format(2 * 60));
                userSpeakTimeArea.setVisibility(View.VISIBLE);
                viewModel.startCountdown(120);
                timeDotView.setVisibility(View.VISIBLE);
            } else {
                stopTimerText.setVisibility(View.GONE);
                userSpeakTimeArea.setVisibility(View.GONE);
                timeDotView.setVisibility(View.GONE);
            }
        } else if (state == 9) {
            // 本题回答结束
            dismissLoading();
            voiceWaveView.setVisibility(View.GONE);
            viewModel.cancelTimer();
            userSpeakTimeArea.setVisibility(View.GONE);
            // Below the total, the button offers the next question; at the total, it offers to
            // end. For example, 3 of 5 shows 下一题 and 5 of 5 shows the mode's end text. Above the
            // total, no text is set.
            if (viewModel.currentQuestion < viewModel.totalQuestions) {
                operateText.setText("下一题");
            } else if (viewModel.currentQuestion == viewModel.totalQuestions) {
                if (viewModel.getType().equals("exam")) {
                    operateText.setText("结束通关");
                } else if (viewModel.getType().equals("practice")) {
                    operateText.setText("结束练习");
                }
            }

        } else if (state == 10) {
            // 本题得分及参考答案
            if (viewModel.performanceData != null && viewModel.performanceData.getPassExerciseEvaluationList() != null && viewModel.performanceData.getPassExerciseEvaluationList().size() > 0) {
                performanceContainer.removeAllViews();
                View sroreItem = LayoutInflater.from(this).inflate(R.layout.training_skilled_performain_item, null);
                TextView percentScoreText = sroreItem.findViewById(R.id.tv_question_performance);

                String percentStr = viewModel.scores.get(viewModel.currentQuestion);
                String percentText = "";
                if (!TextUtils.isEmpty(percentStr)) {
                    if(percentStr.contains(".")){
                        // The decimal part is dropped: with question 3 and "8.5", the row reads
                        // 第3题得分: 8分. A missing score leaves only the prefix.
                        percentStr = percentStr.substring(0,percentStr.indexOf("."));
                    }
                    percentText = String.format("第%s题得分: ", viewModel.currentQuestion) + percentStr + "分";
                } else {
                    percentText = String.format("第%s题得分: ", viewModel.currentQuestion);
                }
                SpannableString percentSs = new SpannableString(percentText);
                // The whole score row is bold and dark.
                percentSs.setSpan(new StyleSpan(Typeface.BOLD), 0, percentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                percentSs.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_222222)), 0, percentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                percentScoreText.setText(percentSs);
                percentScoreText.setMaxLines(1);
                sroreItem.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dimen_30dp), 0, 0);
                performanceContainer.addView(sroreItem);
                View answerItem = LayoutInflater.from(this).inflate(R.layout.training_skilled_performain_item, null);
                TextView answerScoreText = answerItem.findViewById(R.id.tv_question_performance);
                String answerStr = viewModel.answers.get(viewModel.currentQuestion);
                String answerText = "";
                if (!TextUtils.isEmpty(answerStr)) {
                    answerText = "参考答案: " + answerStr;
                } else {
                    answerText = "参考答案: ";
                }
                SpannableString answerSs = new SpannableString(answerText);
                // The prefix 参考答案: is 5 characters, so [0,5) is bold and dark. Everything from the
                // space at index 5 on is grey.
                answerSs.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                answerSs.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_222222)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                answerSs.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), 5, answerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                answerScoreText.setText(answerSs);
                answerItem.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dimen_20dp), 0, getResources().getDimensionPixelSize(R.dimen.dimen_20dp));
                performanceContainer.addView(answerItem);
                performanceArea.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setVoiceEnabled(boolean enable) {
        // Skipped until initPerformanceViews has found the button. Any type other than practice or
        // exam keeps the current background, but the enabled flag still changes.
        if (operateButtonArea == null) return;
        if (enable) {
            if (viewModel.getType().equals("practice")) {
                operateButtonArea.setBackgroundResource(R.drawable.training_bg_stop_practice);
            } else if (viewModel.getType().equals("exam")) {
                operateButtonArea.setBackgroundResource(R.drawable.training_bg_recommend_house);
            }
            operateButtonArea.setEnabled(true);
        } else {
            if (viewModel.getType().equals("practice")) {
                operateButtonArea.setBackgroundResource(R.drawable.training_bg_practice_voice_disenable);
            } else if (viewModel.getType().equals("exam")) {
                operateButtonArea.setBackgroundResource(R.drawable.training_bg_exam_voice_disenable);
            }
            operateButtonArea.setEnabled(false);
        }
    }

    private void initPerformanceViews() {
        trainingRoomArea = findViewById(R.id.rl_training_room);
        performanceArea = findViewById(R.id.ll_performance_all);
        ScrollView continer = findViewById(R.id.sv_performance_area);
        performanceContainer = findViewById(R.id.ll_performance_container);
        questionIndexText = findViewById(R.id.tv_question_index);
        readmePerformanceArea = findViewById(R.id.fl_readme_performance_area);
        goodResultText = findViewById(R.id.tv_readme_good_result);
        badResultText = findViewById(R.id.tv_readme_bad_result);
        scoreText = findViewById(R.id.tv_readme_score);

        logoView = findViewById(R.id.iv_training_in_logo);
        shellAnimationView = findViewById(R.id.lav_shell_animation);

        videoView = findViewById(R.id.tvv_user_video_view);
        // Clips the video to 5dp rounded corners through its outline, which needs API 21. Older
        // devices show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (outline != null) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), getResources().getDimensionPixelSize(R.dimen.dimen_5dp));
                    }
                }
            });
            videoView.setClipToOutline(true);
        }
        tipsArea = findViewById(R.id.cl_tips_area);
        timeDotView = findViewById(R.id.iv_time_dot);
        userHintText = findViewById(R.id.tv_user_hint);
        closeTipsView = findViewById(R.id.iv_close_tips);
        // The close icon hides the tips panel and the tips text shows it again; no state
        // transition is involved.
        closeTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsArea.setVisibility(View.GONE);
            }
        });
        tipsText = findViewById(R.id.tv_tips);
        tipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsArea.setVisibility(View.VISIBLE);
            }
        });
        // Hides only the per-question score panel; the state is left unchanged.
        findViewById(R.id.iv_close_performance_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performanceArea.setVisibility(View.GONE);
            }
        });
        areaInfoText = findViewById(R.id.tv_area_info);
        areaInfoText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                AreaInfoDialog dialog = new AreaInfoDialog();
                dialog.show(getSupportFragmentManager(), "AreaInformationFragment");
            }
        });
        messageList = findViewById(R.id.rv_training_message_list);
        messageList.setLayoutManager(new ScrollSpeedLinearLayoutManager(this));
        // The adapter is created only when null, so it and its messages survive if this method
        // runs again.
        if (messageAdapter == null) {
            messageAdapter = new TrainingMessageListAdapter();
        }
        messageList.setAdapter(messageAdapter);

        voiceWaveView = findViewById(R.id.iv_voice_wave);
        operateText = findViewById(R.id.tv_operate_training);
        operateButtonArea = findViewById(R.id.ll_operate_training_area);
        userSpeakTimeArea = findViewById(R.id.ll_user_speak_time_area);
        stopTimerText = findViewById(R.id.tv_stop_timer);

        operateButtonArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // The action depends on the state at click time. State 5 loads the total question
                // count. States 6, 9 and 10 either leave for the evaluation page after the last
                // question or load the next one. Every other state toggles speaking.
                if (viewModel != null && viewModel.state != null && viewModel.state.getValue() != null) {
                    int trainingState = viewModel.state.getValue();
                    if (trainingState == 5) {
                        viewModel.fetchTotalQuestions();
                    } else if (trainingState == 10 || trainingState == 9
                        || trainingState == 6) {
                        // For example, with currentQuestion 3 and totalQuestions 5, the loading
                        // dialog shows and question 4 is fetched; at 5 of 5 the evaluation page
                        // opens instead.
                        if (viewModel.currentQuestion >= viewModel.totalQuestions) {
                            // Offline, the button only shows a toast and the user stays in the
                            // room.
                            if (!NetworkUtil2.isNetworkAvailable()) {
                                ToastUtil.showToast("请检查您的网络～");
                                return;
                            }
                            // 跳转到外部评价页面
                            StringBuilder url = new StringBuilder();
                            // The query carries room, mode, area, exercise, area name and a flag
                            // marking a native origin; taskId is added only when it is set.
                            url.append("https://training.example/wechat/pass/training/evaluate?type=inside&");
                            url.append("roomId=").append(viewModel.roomId);
                            url.append("&trainType=").append(viewModel.getType());
                            url.append("&areaId=").append(viewModel.getAreaId());
                            url.append("&exerciseId=").append(viewModel.getExerciseId());
                            url.append("&areaName=").append(viewModel.getAreaName());
                            url.append("&isFromNative=").append("1");
                            if (!TextUtils.isEmpty(viewModel.getTaskId())) {
                                url.append("&taskId=").append(viewModel.getTaskId());
                            }
                            // Opens the page through the router's web route, then finishes this
                            // screen, so onDestroy ends the room.
                            Router.create("zhidao://zhidaovip.com/web/index")
                                .with("openUrl", url.toString())
                                .navigate(SkilledTrainingActivity.this);
                            finish();
                        } else {
                            showLoading();
                            viewModel.fetchQuestion(viewModel.currentQuestion + 1);
                        }
                    } else {
                        viewModel.toggleSpeak();
                    }

                }
            }
        });
        // Each change of question index rebinds the message list from the adapter's own data.
        viewModel.questionIndex.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                if (value != null) {
                    refreshMessageList();
                }
            }
        });

        // A value of 1 unmutes and 2 mutes the local microphone in the live room. Other values, or
        // a live manager that does not exist yet, change nothing.
        viewModel.speakStatus.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                if (value != null) {
                    if (value == 1) {
                        if (trainingController != null) {
                            trainingController.setLocalAudioMuted(false);
                        }
                    } else if (value == 2) {
                        if (trainingController != null) {
                            trainingController.setLocalAudioMuted(true);
                        }
                    }
                }
            }
        });

    }

    // userHintText is looked up in initPerformanceViews, so this must not be called before
    // startTraining has run.
    public void setUserHint(String text) {
        userHintText.setText(text);
    }

    // A non-null adapter means initPerformanceViews has already set messageList, so the scroll
    // after adding has a list to act on.
    public void appendMessage(String message) {
        if (messageAdapter != null) {
            messageAdapter.addMessage(message);
            messageList.smoothScrollToPosition(messageAdapter.getItemCount());
        }
    }

    // Rebinds every row, because the adapter is not told which items changed.
    public void refreshMessageList() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    // The video surface is found in initPerformanceViews, so this returns null before
    // startTraining has run.
    public TXCloudVideoView getVideoView() {
        return videoView;
    }
}
