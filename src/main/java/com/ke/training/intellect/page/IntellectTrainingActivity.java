/*
 * Runs a voice training room screen in one of two modes, "practice" or "exam", taken from the
 * launching intent. onCreate puts the intent values into an activity-scoped
 * IntellectTrainingViewModel and then asks for microphone permission; views are bound and LiveData
 * is observed only after that permission is granted. An integer stage in the view model chooses
 * the visible area and the room call to make: 0 start, 1 countdown, 2 in room, with 3 also treated
 * as "not training" by the back button. The start button creates an IntellectLivePresenter that
 * enters the room, and the stop or quit dialogs release it and stop the room. Practice runs, and
 * exams after their pass/fail dialog, end on a score page.
 */
package com.ke.training.intellect.page;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.training.intellect.adapter.TrainingMessageListAdapter;
import com.ke.training.intellect.adapter.RecommendHouseAdapter;
import app.base.BaseActivity;
import training.dialog.TempStopDialog;
import training.dialog.TrainingAlertDialog;
import training.dialog.TrainingLoadingDialog;
import app.ixmerix.IntellectLivePresenter;
import app.permission.PermissionHelper;
import app.dialog.PrivacyIntroDialog;
import app.training.ui.PassResultDialog;
import app.ui2.MainThreadTasks;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;
import app.calnelio.training.IntellectTrainingViewModel;

import com.ke.training.R;
import com.ke.training.intellect.model.RecommendHouseData;
import com.ke.training.intellect.view.ScrollSpeedLinearLayoutManager;
import com.ke.training.utils.AudioPlayerUtil;
import com.torneza.ljpermission.PermissionRequester;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.router.PluginUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reachable through two router URIs; callers must pass the trainType and trainId extras that
 * parseIntent checks.
 */
@Route(value = {"zdapp://zhidao/intellect/training/room", "zhidao://zhidaovip.com/intellect/training/room"}, desc = "培训中心-智能训练场")
public class IntellectTrainingActivity extends BaseActivity {

    // 推荐列表展开时的高度
    private int houseListExpandedHeight = 0;
    // Starts expanded and is toggled by the recommendOperate click. The recommendation observer
    // reads it to decide whether new data is shown or only stored.
    private boolean houseListExpanded = true;
    // 练习模式消息列表
    private RecyclerView messageRecyclerView;
    // Created once in initContentViews and kept if the views are bound again; appendMessage does
    // nothing while it is null.
    private TrainingMessageListAdapter messageAdapter;
    // 直播相关
    private IntellectLivePresenter roomClient;
    // Holds the player for the welcome audio URL. It is created on the first audioUrl value and
    // released when playback completes, when start is tapped, or on destroy. onPause and onResume
    // pause and restart it.
    private AudioPlayerUtil speechRecognizer;
    // Set only by parseIntent when the extras are valid; most later code reads it without a null
    // check.
    IntellectTrainingViewModel viewModel;
    // 倒计时
    private int countDownSeconds = 3;

    // 提示区域
    private ConstraintLayout tipsArea;
    private TextView shellIntentDetail;
    private TextView youCanDoDetail;
    private ImageView closeTipsIcon;

    // 我的推荐
    private TextView recommendOperate;
    private LinearLayout recommendHouseList;
    private RecyclerView houseRecyclerView;

    // 开始区域
    private RelativeLayout startArea;
    private TextView welcomeText;
    private TextView startButton;

    // 倒计时
    private RelativeLayout countDownArea;
    private TextView countDownText;

    // 训练房间区域
    private RelativeLayout trainingRoomArea;
    //  结束训练部分
    private TextView stopTimerText;

    private RecommendHouseAdapter houseAdapter;

    // Non-null while a loading dialog is on screen. showLoadingDialog builds nothing while it
    // exists, so at most one is shown; dismissLoadingDialog clears it.
    private TrainingLoadingDialog loadingDialog = null;

    // Only RECORD_AUDIO in the allowed list counts as success. Otherwise a dialog offers the
    // system settings, and both of its buttons close the activity, so the screen never goes on
    // without the microphone.
    private void handlePermissionResult(List<String> allowList, List<String> deniedList) {
        if (allowList != null && allowList.contains(Manifest.permission.RECORD_AUDIO)) {
            onPermissionGranted();
        } else {
            TrainingAlertDialog permissionDialog  = new TrainingAlertDialog.Builder()
                    .setTitle("提示")
                    .setContent( "禁止相机、麦克风权限将导致无法开启通关直播，请前往设置")
                    .setCancelText("取消")
                    .setConfirmText("去设置").build(new TrainingAlertDialog.AlertStyle() {
                        // Returning false keeps the dialog open on an outside touch, so the user
                        // has to choose one of the two buttons.
                        @Override
                        protected boolean dismissOnTouchOutside() {
                            return false;
                        }
                    });
            permissionDialog.setCallback(new TrainingAlertDialog.Callback2() {
                @Override
                public void onCancel() {
                    finish();
                }
                @Override
                public void onConfirm() {
                    // Opens this app's system settings page and then finishes; returning from
                    // settings does not bring back this screen.
                    PermissionRequester.openAppSettings(getApplicationContext());
                    finish();
                }
            });
            permissionDialog.show(getSupportFragmentManager());
        }
    }

    // If the permission is missing, an explanation dialog comes first and the system request is
    // made only on confirm; cancel finishes the activity. If the permission is already held, the
    // request goes ahead at once.
    private void requestAudioPermission() {
        if (!PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            // 在申请前展示弹窗
            new PrivacyIntroDialog().setProtocolText(getString(R.string.permission_use_audio)).setListener(new PrivacyIntroDialog.ConfirmListener() {
                @Override
                public void onCancel() {
                    // 用户拒绝
                    finish();
                }

                @Override
                public void onConfirm() {
                    // 用户同意
                    requestPermission();
                }
            }).show(getSupportFragmentManager());
        } else {
            requestPermission();
        }
    }

    // 1倒计时，2训练中
    private void handleStatusChange(int data) {
        // Practice creates its session only when stage 2 arrives, with initRoom(true). Exam calls
        // initRoom(false) at stage 1 and startRoom at stage 2, so exam setup overlaps the
        // three-second countdown. Other stages, other types and a null view model do nothing.
        if (data == 2) {
            // 开始训练
            if (viewModel != null) {
                // 练习模式需要建立会话
                if (viewModel.getType().equals("practice")) {
                    viewModel.initRoom(true);
                } else if (viewModel.getType().equals("exam")) {
                    viewModel.startRoom();
                }
            }
        } else if (data == 1){
            if (viewModel != null && viewModel.getType().equals("exam")) {
                viewModel.initRoom(false);
            }
        }
    }

    // 0为开始区域，1为倒计时，2为训练房间
    private void showStage(int stage) {
        // Each stage shows exactly one of the three areas and hides the other two; an unknown
        // stage changes nothing.
        if (stage == 0) {
            startArea.setVisibility(View.VISIBLE);
            countDownArea.setVisibility(View.GONE);
            trainingRoomArea.setVisibility(View.GONE);
        } else if (stage == 1) {
            startArea.setVisibility(View.GONE);
            countDownArea.setVisibility(View.VISIBLE);
            trainingRoomArea.setVisibility(View.GONE);
            // The timer runs on its own thread, so text updates are posted to the main thread and
            // the stage change uses postValue. Example: ticks at 1 s, 2 s and 3 s show 2, 1 and 0.
            // At 0 the timer is cancelled, the thread waits 500 ms so the 0 stays visible, and
            // then stage 2 is posted.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    countDownSeconds--;
                    MainThreadTasks.post(new Runnable() {
                        @Override
                        public void run() {
                            countDownText.setText(String.valueOf(countDownSeconds));
                        }
                    });
                    if (countDownSeconds == 0) {
                        timer.cancel();
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                        }
                        viewModel.stage.postValue(2);
                    }
                }
            }, 1000, 1000);
        } else if (stage == 2) {
            startArea.setVisibility(View.GONE);
            countDownArea.setVisibility(View.GONE);
            trainingRoomArea.setVisibility(View.VISIBLE);
            // 开启通关计时
            if (viewModel != null) {
                // Starts the pass timer whose text arrives through timeText, which
                // initContentViews observes.
                viewModel.startTimer();
            }
        }
    }

    // Views must be bound before the observers run, because the audioText observer writes to
    // welcomeText and startButton.
    private void onPermissionGranted() {
        initView();
        observeViewModel();
    }

    private void initCountDownViews() {
        countDownArea = findViewById(R.id.rl_start_pass_count_down_area);
        countDownText = findViewById(R.id.tv_count_down);
    }

    // Asks for the live token and then wires the audio observers. The audioText observer enables
    // the start button and closes the loading dialog that initView showed, but only while the
    // stage is still 0.
    private void observeViewModel() {
        // 获取直播Token
        viewModel.fetchLiveToken();
        // 处理audioUrl
        viewModel.audioUrl.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // Only the first URL builds a player, and later values are ignored while one
                // exists. Completion releases it, after which a new URL would build a fresh
                // player.
                if (speechRecognizer == null) {
                    speechRecognizer = new AudioPlayerUtil(url);
                    speechRecognizer.init(new AudioPlayerUtil.AudioPlayerListener() {
                        @Override
                        public void onErrorListener() {

                        }

                        @Override
                        public void onCompleteListener() {
                            releaseSpeechRecognizer();
                        }
                    });
                }
            }
        });
        viewModel.audioText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {

                // 房间号
                if (viewModel != null && viewModel.roomId != null && !TextUtils.isEmpty(viewModel.roomId.getValue())) {
                    ((TextView)findViewById(R.id.tv_room_number)).setText("房间号: " + viewModel.roomId.getValue());
                }

                // 展示文本
                welcomeText.setText(text);
                // At stage 0 the button is enabled and loading is closed; in later stages only the
                // room number and welcome text change.
                if (viewModel != null && viewModel.stage != null) {
                    if (viewModel.stage.getValue() != null && viewModel.stage.getValue().intValue() == 0) {
                        // 可以开始
                        if (startButton != null) {
                            startButton.setEnabled(true);
                        }
                        dismissLoadingDialog();   // 关闭"正在加载"
                    }

                }

            }
        });
    }

    // Input is valid only with a non-empty trainType and a trainId that is non-null and not "0";
    // only then is the view model fetched and filled. Any other non-empty type passes here but
    // matches neither mode later. On failure the activity finishes and false stops onCreate before
    // the permission step. Example: id "0" gives false; type "exam" with id "12" gives true.
    private boolean parseIntent() {
        Intent intent = getIntent();
        boolean result = false;
        if (intent != null) {
            String type = intent.getStringExtra("trainType"); // "exam" or "practice"
            String id = intent.getStringExtra("trainId"); // 训练ID
            if (!TextUtils.isEmpty(type) && id != null && !id.equals("0")) {
                // The provider scopes the view model to this activity, so a recreated activity
                // gets the same instance and keeps its stage.
                viewModel = ViewModelProviders.of(this).get(IntellectTrainingViewModel.class);
                viewModel.setExerciseId(id);
                viewModel.setType(type);
                result = true;
            }
        }
        if (!result) {
            finish();
        }
        return result;
    }

    private void initTitleBar() {
        TextView title = findViewById(R.id.tv_training_room_title);
        // Only the two known types set a title; any other type keeps the layout's default text.
        if (viewModel.getType().equals("practice")) {
            title.setText("练习模式");
        } else if (viewModel.getType().equals("exam")){
            title.setText("通关模式");
        }
        // 返回按钮
        findViewById(R.id.iv_ai_training_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stages 0, 1 and 3 close at once, and stage 2 asks first through showQuitDialog.
                // A null or other stage ignores the tap.
                if (viewModel.stage.getValue() != null && (viewModel.stage.getValue().intValue() == 0 ||
                        viewModel.stage.getValue().intValue() == 1 ||
                        viewModel.stage.getValue().intValue() == 3)) {
                    // 非训练中直接退出
                    finish();
                } else if (viewModel.stage.getValue() != null &&  viewModel.stage.getValue().intValue() == 2) {
                    // 通关或者练习模式中
                    showQuitDialog();
                }
            }
        });
    }

    // 我的推荐、提示区域、训练房间区域
    private void initContentViews() {
        // Binds the recommendation list, stop area, tips panel and message list, and registers the
        // recommendHouses and timeText observers. Most of its view model use is guarded against
        // null.
        recommendOperate = findViewById(R.id.tv_recommend_operate);
        recommendHouseList = findViewById(R.id.ll_recommend_house_list);
        houseRecyclerView = findViewById(R.id.rv_house_list);

        // 跳转房源页面
        findViewById(R.id.tv_recommend_house).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel != null) {
                    String shortName = viewModel.getCityShortName2();
                    if (!TextUtils.isEmpty(shortName)) {
                        // Opens the city's house web page with request code 1000. The chosen house
                        // comes back through onActivityResult, which checks the result code rather
                        // than this request code.
                        Router.create("zhidao://zhidaovip.com/web/index")
                                .with("openUrl", "https://m.house.example/" + shortName + "/loupan/fang/")
                                .with("web_type_key","IntellectTraining")
                                .requestCode(1000)
                                .navigate(IntellectTrainingActivity.this);
                    } else {
                        ToastUtil.showToast("城市简称获取失败");
                    }
                }
            }
        });

        if (viewModel != null) {
            // 推荐房源处理
            ArrayList<RecommendHouseData> housesObj = viewModel.recommendHouses.getValue();
            // The list is hidden only while there is no data; the observer below shows it again
            // once a non-empty list arrives.
            if (housesObj == null || housesObj.size() == 0) {
                //  没有推荐就直接隐藏
                recommendHouseList.setVisibility(View.GONE);
            }
            // 没有数据 第一次也要刷新
            houseAdapter = new RecommendHouseAdapter();
            houseRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            houseRecyclerView.setAdapter(houseAdapter);
            // Empty or null updates are ignored, so the list never empties itself after showing
            // data.
            viewModel.recommendHouses.observe(this, new Observer<ArrayList<RecommendHouseData>>() {
                @Override
                public void onChanged(ArrayList<RecommendHouseData> houses) {
                    if (houses != null && houses.size() > 0) {
                        if (recommendHouseList.getVisibility() != View.VISIBLE) {
                            recommendHouseList.setVisibility(View.VISIBLE);
                        }
                        // The count checked here is from before this update is applied. At two
                        // rows one row is taken as the view height minus 25 dp; that is doubled
                        // and 25 dp added back. Example: a 265 px list with 25 dp = 50 px gives
                        // (265 − 50) × 2 + 50 = 480 px, and that height caps the list once three
                        // or more rows exist.
                        if (houseAdapter.getItemCount() == 2) {
                            // 获取高度
                            houseListExpandedHeight = (houseRecyclerView.getHeight() - ScreenUtil2.dp2px(25)) * 2 + ScreenUtil2.dp2px(25);
                        }
                        // When collapsed, the data is only stored and the list stays hidden. The
                        // label and arrow below are then set to match the current state.
                        if (houseListExpanded) {
                            if (houseAdapter.getItemCount() >= 3) {
                                ViewGroup.LayoutParams layoutParams = houseRecyclerView.getLayoutParams();
                                layoutParams.height = houseListExpandedHeight;
                                houseRecyclerView.setLayoutParams(layoutParams);
                            } else {
                                ViewGroup.LayoutParams layoutParams = houseRecyclerView.getLayoutParams();
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                houseRecyclerView.setLayoutParams(layoutParams);
                            }
                            houseAdapter.showMoreRecommendHouse(houses);
                        } else {
                            // 不展示，只是更新数据
                            houseAdapter.setData(houses);
                            houseRecyclerView.setVisibility(View.GONE);
                        }
                        if (!houseListExpanded) {
                            recommendOperate.setText("我的推荐");
                            recommendOperate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.training_ic_arrow_up, 0);
                        } else {
                            recommendOperate.setText("收起");
                            recommendOperate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.training_ic_arrow_down, 0);
                        }
                    }
                }
            });
        }

        // Collapsing only hides the list. Expanding applies the same height rule as the observer
        // and then refreshes the adapter through the no-argument showMoreRecommendHouse.
        recommendOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (houseListExpanded) {
                    recommendOperate.setText("我的推荐");
                    recommendOperate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.training_ic_arrow_up, 0);
                    houseRecyclerView.setVisibility(View.GONE);
                    houseListExpanded = false;
                } else {
                    recommendOperate.setText("收起");
                    recommendOperate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.training_ic_arrow_down, 0);
                    houseRecyclerView.setVisibility(View.VISIBLE);
                    if (houseAdapter.getItemCount() >= 3) {
                        ViewGroup.LayoutParams layoutParams = houseRecyclerView.getLayoutParams();
                        layoutParams.height = houseListExpandedHeight;
                        houseRecyclerView.setLayoutParams(layoutParams);
                    } else {
                        ViewGroup.LayoutParams layoutParams = houseRecyclerView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        houseRecyclerView.setLayoutParams(layoutParams);
                    }
                    houseAdapter.showMoreRecommendHouse();
                    houseListExpanded = true;
                }
            }
        });
        // 结束训练
        findViewById(R.id.rl_stop_training_area).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                showStopTrainingDialog();
            }
        });
        TextView stopTrainingView = findViewById(R.id.tv_stop_training);
        if (viewModel != null) {
            if (viewModel.getType().equals("exam")) {
                stopTrainingView.setText("结束通关");
            } else if (viewModel.getType().equals("practice")){
                stopTrainingView.setText("结束训练");
            }
        }
        stopTimerText = findViewById(R.id.tv_stop_timer);
        if (viewModel != null) {
            // timeText is fed by the pass timer started at stage 2; empty values are skipped so
            // the last shown time stays.
            viewModel.timeText.observe(this, new Observer<String>() {
                @Override
                public void onChanged(String text) {
                    if (!TextUtils.isEmpty(text)) {
                        stopTimerText.setText(text);
                    }
                }
            });
        }

        TextView tips = findViewById(R.id.tv_tips);
        if (viewModel != null) {
            if (viewModel.getType().equals("exam")) {
                // 通关不显示
                tips.setVisibility(View.GONE);
            } else if (viewModel.getType().equals("practice")){
                tips.setVisibility(View.VISIBLE);
            }
        }
        // tipsArea is bound just below, but the listener reads it only on click, when it is set.
        // Opening the tips anchors the recommendation list above the tips panel, and closing them
        // anchors it back above the bottom area.
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsArea != null && tipsArea.getVisibility() == View.GONE) {
                    tipsArea.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)(recommendHouseList.getLayoutParams());
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.cl_tips_area);
                    recommendHouseList.setLayoutParams(layoutParams);
                }
            }
        });
        // Tips
        tipsArea = findViewById(R.id.cl_tips_area);
        shellIntentDetail = findViewById(R.id.tv_shell_intent_detail);
        youCanDoDetail = findViewById(R.id.tv_you_can_do_detail);
        closeTipsIcon = findViewById(R.id.iv_close_tips);
        closeTipsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsArea != null && tipsArea.getVisibility() == View.VISIBLE) {
                    tipsArea.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)(recommendHouseList.getLayoutParams());
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.cl_bottom_area);
                    recommendHouseList.setLayoutParams(layoutParams);
                }
            }
        });
        
        // 训练房间
        trainingRoomArea = findViewById(R.id.rl_training_room);
        
        // 消息列表
        messageRecyclerView = findViewById(R.id.rv_training_message_list);
        // appendMessage relies on this list to smooth-scroll to the newest entry.
        messageRecyclerView.setLayoutManager(new ScrollSpeedLinearLayoutManager(this));
        // Keeps an existing adapter, and the messages it holds, if the views are bound again.
        if (messageAdapter == null) {
            messageAdapter = new TrainingMessageListAdapter();
        }
        messageRecyclerView.setAdapter(messageAdapter);
    }

    private void initStartViews() {
        // 开始区域
        startArea = findViewById(R.id.rl_start_area);
        welcomeText = findViewById(R.id.tv_welcome_text);
        startButton = findViewById(R.id.tv_start);
        // Start stays disabled until the audioText observer sees stage 0.
        startButton.setEnabled(false);
        if (viewModel.getType().equals("practice")) {
            startButton.setText("开始练习");
        } else if (viewModel.getType().equals("exam")) {
            startButton.setText("开始通关");
        }
        startButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                releaseSpeechRecognizer();// 语音停止，播放器不再需要
                // The welcome audio has already stopped at this point. Without a room id the tap
                // only shows a toast and no loading appears. Otherwise loading stays up until the
                // roomStarted observer closes it.
                if (TextUtils.isEmpty(viewModel.roomId.getValue())) {
                    ToastUtil.showToast("房间创建失败");
                    return;
                }
                showLoadingDialog(); // 开始按钮按下后显示loading
                // The null check stops repeated taps from entering twice. The presenter gets the
                // token and room id held by the view model.
                if (roomClient == null) {   // 尚未创建房间
                    roomClient = new IntellectLivePresenter(IntellectTrainingActivity.this);
                    roomClient.setLiveInfo(viewModel.liveToken, viewModel.roomId.getValue());
                    roomClient.enterRoom();
                }
            }
        });
        welcomeText = findViewById(R.id.tv_welcome_text);
    }

    private void navigateToScore() {
        // Passes mode, exercise id and room id to the score analysis page, then finishes so back
        // does not return to the ended room.
        Router.create("zhidao://flutter/base/container?flutter_url=zhidao/page/score/analysis")
                .with("trainType", viewModel.getType())
                .with("trainId", viewModel.getExerciseId())
                .with("roomId", viewModel.roomId.getValue())
                .navigate(IntellectTrainingActivity.this);
        finish();
    }

    private void releaseSpeechRecognizer() {
        // A second call does nothing because the field is cleared after release.
        if (speechRecognizer != null) {
            speechRecognizer.onDestroyed();
            speechRecognizer = null;
        }
    }

    private void releaseRoomClient() {
        // A second call does nothing because the field is cleared after release; both dialogs and
        // onDestroy call it.
        if (roomClient != null) {
            roomClient.release();
            roomClient = null;
        }
    }
    
    // The dialog can be closed with back. initView shows it once, and the start tap shows it again
    // after the first one is dismissed.
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            TrainingLoadingDialog.Builder loadingBuilder = new TrainingLoadingDialog.Builder();
            loadingBuilder.setMessage("正在加载");
            loadingDialog = loadingBuilder.build(new TrainingLoadingDialog.LoadingStyle(){
                @Override
                protected boolean dismissOnBackPressed(){
                    return true;
                }
            });
            loadingDialog.show(getSupportFragmentManager());
        }
    }

    private void showExamResultDialog(boolean result) {
        // pass_result tells the dialog whether the exam was passed; confirming leads to the score
        // page.
        PassResultDialog passResultDialog = new PassResultDialog();
        Bundle arg = new Bundle();
        arg.putBoolean("pass_result", result);
        passResultDialog.setArguments(arg);
        passResultDialog.setResultListener(new PassResultDialog.ResultListener() {
            @Override
            public void onConfirm() {
                // 跳转到分数详情页面
                navigateToScore();
            }
        });
        passResultDialog.show(getSupportFragmentManager());
    }

    // Cancel does nothing. Confirm releases the presenter before stopRoom(true). Practice then
    // goes straight to scores, while exam does not navigate here; its navigation comes from the
    // passStatus result dialog.
    private void showStopTrainingDialog() {
        TrainingAlertDialog.AlertStyle style = new TrainingAlertDialog.AlertStyle() {
            @Override
            protected int getDialogTheme() {
                return R.style.TrainingAlphaDialogStyle;//使用透明主题
            }

            @Override
            protected int getWidth() {
                return ScreenUtil2.dp2px(290);  // 设定宽度
            }
        };
        String title = viewModel.getType().equals("practice") ? "结束本次练习" : "结束本次通关";
        String content = viewModel.getType().equals("practice") ? "点击确定结束练习，查看本次结果" : "点击确定结束通关，查看本次结果";
        TrainingAlertDialog permissionDialog  = new TrainingAlertDialog.Builder()
                .setTitle(title)
                .setContent(content)
                .setConfirmText("确定")
                .setCancelText("取消").build(style);
        permissionDialog.setCallback(new TrainingAlertDialog.Callback2() {
            @Override
            public void onCancel() {
            }
            @Override
            public void onConfirm() {
                releaseRoomClient();
                viewModel.stopRoom(true);   // 点击结束练习或者通关

                // 练习模式需要跳转到分数结果页面
                if (viewModel.getType().equals("practice")) {
                    navigateToScore();
                }

            }
        });
        permissionDialog.show(getSupportFragmentManager());
    }

    // Quitting calls stopRoom(false) and finishes without a score page. The title bar and the back
    // key both open it, only at stage 2.
    private void showQuitDialog() {
        //  训练中退出，提示是否退出
        TempStopDialog.TempStopStyle style = new TempStopDialog.TempStopStyle() {
            @Override
            protected int getDialogTheme() {
                return R.style.TrainingAlphaDialogStyle;//使用透明主题
            }

            @Override
            protected int getWidth() {
                return ScreenUtil2.dp2px(290);  // 设定宽度
            }
        };

        TempStopDialog quitDialog = new TempStopDialog.Builder()
                .setTitle("此时退出没有成绩，是否继续？")
                .setConfirmText("退出训练")
                .setCancelText("继续训练").build(style);
        quitDialog.setCallback(new TempStopDialog.Callback2() {
            @Override
            public void onCancel() {
            }
            @Override
            public void onConfirm() {
                releaseRoomClient();
                viewModel.stopRoom(false);   // 退出训练
                finish();
            }
        });
        quitDialog.show(getSupportFragmentManager());
    }

    // The stage observer is registered before the default is set, so setting 0 at once shows the
    // start area and runs handleStatusChange. If the view model already holds a stage, observing
    // delivers that stage instead.
    private void initView() {
        initTitleBar();
        initStartViews();
        initCountDownViews();
        initContentViews();
        viewModel.stage.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // 刷新界面展示
                showStage(integer);
                // 处理房间相关内容
                handleStatusChange(integer);
            }
        });
        // 初始化界面
        if (viewModel.stage.getValue() == null) {
            // Only a fresh view model gets stage 0; an existing stage is kept.
            viewModel.stage.setValue(0);
        }
        // 通关训练结果变化
        viewModel.passStatus.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Only exam mode reacts; the value 1 means passed, and any other non-null value
                // means failed.
                if (integer != null && viewModel.getType().equals("exam")) {
                    showExamResultDialog(integer == 1);
                }
            }
        });
        // 房间启动
        viewModel.roomStarted.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Any non-null value, true or false, closes the loading dialog.
                if (aBoolean != null) {
                    dismissLoadingDialog();
                }
            }
        });
        // viewModel逻辑初始化之后进行初始化loading
        showLoadingDialog();
    }

    private void requestPermission() {
        // The result always goes to handlePermissionResult, which either builds the screen or
        // leads to finishing.
        PermissionRequester.with(this)
                .permissions(new String[]{Manifest.permission.RECORD_AUDIO})
                .callback(new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> allowList, List<String> deniedList) {
                        handlePermissionResult(allowList, deniedList);
                    }
                })
                .request();
    }
    
    public void dismissLoadingDialog() {
        // Clearing the field lets the next showLoadingDialog build a new dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // Fills the two tip texts; a text view that is not bound yet, as before permission is granted,
    // is skipped.
    public void setShellDetail(String youCanDo, String shellIntent) {
        if (youCanDoDetail != null) {
            youCanDoDetail.setText(youCanDo);
        }
        if (shellIntentDetail != null) {
            shellIntentDetail.setText(shellIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1011 with an intent is handled. An empty house_id shows a toast. A
        // collapsed list is expanded through performClick so the label and height rule stay in
        // step, and then the house goes to the view model.
        if (resultCode == 1011) {
            if (data != null) {
                // 处理房源选择结果
                String houseId = data.getStringExtra("house_id");
                if (TextUtils.isEmpty(houseId)) {
                    ToastUtil.showToast("未获取到房源");
                    return;
                }
                if (!houseListExpanded) {
                    recommendOperate.performClick();
                }
                if (viewModel != null) {
                    viewModel.recommendHouse(houseId);
                }
            }
        }
    }

    // Order matters here: the plugin theme is set before super.onCreate, the layout before the
    // status-bar padding, and parseIntent before the permission flow that builds the rest of the
    // screen.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 插件环境容错处理，向上套一层AppTheme主题
        if (PluginUtils.isPlugin()) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_activity_intellect_training);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        findViewById(R.id.cl_ai_training_root).setPadding(
                0, ScreenUtil2.getStatusBarHeight(),
                0, 0
        );
        // 初始解析路由
        if (!parseIntent()) {
            return;
        }
        // 初始化权限
        requestAudioPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseRoomClient();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releaseSpeechRecognizer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during stage 2 is consumed and opens the quit dialog; every other stage and key
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewModel != null && viewModel.stage.getValue() != null &&  viewModel.stage.getValue().intValue() == 2) {
                // 训练中返回时弹窗确认
                showQuitDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (speechRecognizer != null) {
            speechRecognizer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (speechRecognizer != null) {
            speechRecognizer.start();
        }
    }

    // Adds a chat line and scrolls to the adapter's last position. Nothing happens before the
    // adapter exists.
    public void appendMessage(String message) {
        if (messageAdapter != null) {
            messageAdapter.addMessage(message);
            messageRecyclerView.smoothScrollToPosition(messageAdapter.getLastPosition()); // 滚动到最新消息
        }
    }
}
