/*
 * Runs a live training room screen. It asks for microphone and camera permission, then builds a
 * question-flow presenter, a message presenter and a video-room listener, and updates the UI from
 * their callbacks. The start chain is: startRoom loads a live token; onLiveTokenLoaded enters the
 * video room; onEnterRoom loads room users and room info; onRoomInfoLoaded either builds the main
 * view and asks for the first question, or shows an entry countdown. Question steps are string
 * actions ("next_one", "start_one", "stop_one", "reload_one", "reload_all") sent to the presenter.
 * They come back through onQuestionAction, while recording callbacks switch the microphone and
 * robot clips.
 */
package com.ke.training.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.ui.utils.ToastUtil;
import app.training.room.RoomVideoListener;
import app.training.room.TrainingRoomImPresenter;
import app.training.room.TrainingRoomPresenter;
import app.ui2.MainThreadTasks;
import app.ui.decoration.SpacingItemDecoration;

import com.torneza.ljpermission.LjPermissionUtil;
import com.ke.live.im.entity.ForbiddenWords;
import com.ke.live.im.entity.KickPeople;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.im.entity.RoomUser;
import com.ke.live.im.entity.ShareScreenStatus;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.ke.training.R;
import com.ke.training.entity.LiveToken;
import com.ke.training.entity.Question;
import com.ke.training.entity.QuestionResult;
import com.ke.training.entity.QuestionTip;
import com.ke.training.entity.TrainingRoomInfo;
import com.ke.training.event.TrainingReferenceEvent;
import com.ke.training.event.TrainingVoice2TextEvent;
import app.share.BundleUtil;
import com.ke.training.utils.TimeFormatter;
import com.ke.training.utils.WindowUtils;
import com.ke.training.videolayout.FloatTRTCVideoLayoutManager;
import com.ke.training.widgets.ProgressButton;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.recyclerview.adapter.RecyclerAdapter;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.training.MessageCallback;
import app.training.RoomEventCallback;
import app.training.RoomStateCallback;

import training.dialog.PlainLoadingDialog;
import training.dialog.TrainingAlertDialog;
import training.dialog.WebViewDialog;

/**
 * 训练场直播页
 */
@Route(value = "zhidao://zhidaovip.com/training/live", desc = "示例学院-训练场")
public class TrainingRoomActivity extends FragmentActivity implements RoomEventCallback, MessageCallback, RoomStateCallback {

    /**
     * Last accepted click time for each view. Only throttleClick reads or writes it, and entries
     * stay for the activity's life.
     */
    private Map<View, Long> lastClickTimes = new HashMap<>();
    /**
     * Parent into which the main, pause and countdown layouts are added at run time with addView.
     */
    private ViewGroup rootView;
    // 训练场页面
    private View mainView;
    private LinearLayout netErrorLayout;
    /**
     * Current loading dialog. showLoading dismisses any earlier one before replacing it, so at
     * most one is held here.
     */
    private PlainLoadingDialog loadingDialog;
    private ImageView exitButton;
    private ConstraintLayout resultLayout;
    private TextView scoreView;
    private TextureView robotVideoView;
    /**
     * One player reused by playAsset for every robot clip. Its picture goes to robotVideoView's
     * surface once that surface becomes available.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private FloatTRTCVideoLayoutManager videoLayoutManager;
    private TextView roomIdView;
    private RecyclerView messageList;
    private ProgressButton progressButton;
    private TextView timeSecondView;
    // 进入倒计时页面
    private View countdownPageView;
    // 暂停页面，显示时主界面隐藏
    private View pauseView;
    private TextView countDownView;
    private ImageView switchCameraButton;
    private ConstraintLayout controllerContainer;
    private TextView blockInfoView;
    private ImageView preQuestionButton;
    private TextView progressInfoView;
    private ProgressBar practiceProgress;
    private ImageView nextQuestionButton;
    private TextView startExamButton;
    /**
     * Built only by showPauseDialog, which runs only from showEnterCountDownPage, so it stays null
     * in practice rooms. onBackPressed checks it for null.
     */
    private TrainingAlertDialog pauseDialog;
    private RecyclerAdapter messageAdapter;
    private String keUserId;
    /**
     * First texture delivered to robotVideoView. Keeping it stops the player's surface from being
     * set twice, and onDestroy releases it.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Created again on every startRoom and destroyed by releaseResources; callers check it for
     * null.
     */
    private RoomVideoListener rtcManager;
    private TrainingRoomPresenter presenter;
    // 消息管理
    private TrainingRoomImPresenter messageManager;
    /**
     * Set by startRoom and cleared by onNewIntent. A repeated permission grant for the same intent
     * does not start the room twice.
     */
    private boolean roomEntered;
    /**
     * Set by onRoomRestart. While it is true, initView no longer forces an existing main view back
     * to visible.
     */
    private boolean restarting;
    // 答题期间禁止返回动作标志
    private boolean answerLocked;

    /**
     * Returns this instance to the permission helper and to the presenters that take this activity
     * as their callback.
     */
    @Override
    public TrainingRoomActivity getActivity() {
        return TrainingRoomActivity.this;
    }

    /**
     * 播放媒体
     *
     * @param assetsRelativePath assets语音/视频文件，assets下相对路径
     */
    private void playAsset(String assetsRelativePath) {
        // stop() throws IllegalStateException in player states where stopping is not allowed. It
        // is only logged, because reset() below returns the player to the idle state that
        // setDataSource needs.
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            LogUtil.w(TrainingRoomActivity.class.getSimpleName(), e.getMessage(), e);
        }
        mediaPlayer.reset();
        // Playback starts from the prepared listener because prepareAsync returns before
        // preparation is done.
        mediaPlayer.setOnPreparedListener(player -> player.start());
        try {
            AssetFileDescriptor descriptor = getAssets().openFd(assetsRelativePath);
            // The AssetFileDescriptor overload exists only from API 24. Older versions pass the
            // raw descriptor with offset and length, so only this asset's slice of the packed file
            // is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mediaPlayer.setDataSource(descriptor);
            } else {
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            }
            // Preparation is asynchronous and looping is on, so the clip repeats until the next
            // playAsset call. Any failure, such as a missing asset, is only logged, and the player
            // is left without a source.
            mediaPlayer.prepareAsync();
            mediaPlayer.setScreenOnWhilePlaying(false);
            mediaPlayer.setLooping(true);
        } catch (Exception e) {
            LogUtil.e(TrainingRoomActivity.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Releases presenter, message manager and video listener, and nulls each one. Later callbacks
     * that check for null then do nothing; startRoom builds them again.
     */
    private void releaseResources() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (messageManager != null) {
            messageManager.release();
            messageManager = null;
        }
        if (rtcManager != null) {
            rtcManager.destroy();
            rtcManager = null;
        }
    }

    /**
     * roomId 0 is the default when the intent has no "roomId" extra, and it hides the label.
     */
    private void showRoomId(int roomId) {
        if (roomIdView != null) {
            if (roomId == 0) {
                roomIdView.setVisibility(View.GONE);
            } else {
                roomIdView.setVisibility(View.VISIBLE);
                roomIdView.setText("房间号：" + roomId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state keys before super.onCreate stops fragments from an
        // earlier instance, such as dialogs, from being restored.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:fragments");
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        WindowUtils.apply(this);
        if (!WindowUtils.isSupported()) {
            WindowUtils.applyFallback(this);
        }
        setContentView(R.layout.training_layout_first_page);
        rootView = findViewById(R.id.fl_first_page_root_view);
        videoLayoutManager = findViewById(R.id.float_live_video_view_layout);
        // Room start is driven from the permission callback, not from onCreate.
        requestPermissions();
        // Paired with the unregister in onDestroy; the two @Subscribe handlers receive events on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The texture kept from the listener is released here, because onSurfaceTextureDestroyed
        // returns false and so the TextureView does not release it.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (progressButton != null) {
            progressButton.stopProgress();
        }
        releaseResources();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reuses this instance for a new intent. The message list is cleared and the flags are reset,
     * so a granted permission result calls startRoom again with the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (messageAdapter != null) {
            messageAdapter.clear();
        }
        roomEntered = false;
        answerLocked = false;
        requestPermissions();
    }

    private void requestPermissions() {
        LjPermissionUtil
                .with(getActivity())
                .requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA})
                .onCallBack(this::handlePermissionResult)
                .begin();
    }

    /**
     * Both permissions must be in the permitted list, and a null list counts as denied. On denial
     * a dialog offers two choices, and both finish the activity; "去设置" opens the app's settings
     * page first.
     */
    private void handlePermissionResult(List<String> permitted, List<String> denied) {
        boolean permissionOK = permitted != null
                && permitted.contains(Manifest.permission.RECORD_AUDIO)
                && permitted.contains(Manifest.permission.CAMERA);
        if (permissionOK) {
            if (!roomEntered) {
                startRoom();
            }
        } else {
            // Back press and outside touch cannot close this dialog, so one of its two buttons
            // must be chosen.
            TrainingAlertDialog alertDialog = new TrainingAlertDialog.Builder()
                    .setTitle("提示")
                    .setContent("禁止相机、麦克风权限将导致无法开启通关直播，请前往设置")
                    .setCancelText("取消")
                    .setConfirmText("去设置")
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
                    TrainingRoomActivity.this.finish();
                }

                @Override
                public void onConfirm() {
                    LjPermissionUtil.openSettingPage(TrainingRoomActivity.this.getApplicationContext());
                    TrainingRoomActivity.this.finish();
                }
            });
            alertDialog.show(getSupportFragmentManager());
        }
    }

    /**
     * If the last action was "next_one", the same question is asked for again with "reload_one".
     * Otherwise, unless the current question is the last, the link order is raised and "next_one"
     * is requested. For example, continuing after a pause during a "start_one" moves on to the
     * next question.
     */
    private void advanceQuestion() {
        if (presenter != null) {
            if ("next_one".equals(presenter.getLastAction())) {
                presenter.requestQuestionAction("reload_one");
            } else {
                if (presenter.getCurrentQuestion() != null && presenter.getCurrentQuestion().isLast()) {
                    return;
                }
                presenter.increaseLinkOrder();
                presenter.requestQuestionAction("next_one");
            }
        }
    }

    /**
     * Asks the presenter to restart the whole sequence with "reload_all".
     */
    private void reloadAll() {
        if (presenter != null) {
            presenter.requestQuestionAction("reload_all");
        }
    }

    // 同一控件1秒内只响应一次点击
    private boolean throttleClick(View view) {
        // The first click on a view is accepted and stored. Later clicks within 1000 ms of the
        // last accepted one are refused with a toast, and the stored time is kept. Clicks at 0,
        // 600 and 1100 ms are accepted, refused, then accepted, since 1100 − 0 ≥ 1000.
        Long time = lastClickTimes.get(view);
        if (time == null) {
            lastClickTimes.put(view, System.currentTimeMillis());
            return true;
        }
        if (System.currentTimeMillis() - time < 1000L) {
            ToastUtil.showToast("点击过于频繁");
            return false;
        }
        lastClickTimes.put(view, System.currentTimeMillis());
        return true;
    }

    /**
     * Used for non-practice rooms. It hides the score overlay and binds the question without
     * touching the previous and next buttons.
     */
    private void showQuestionOnly(Question question) {
        if (question == null) {
            return;
        }
        resultLayout.setVisibility(View.INVISIBLE);
        bindQuestion(question);
    }

    private void showInitError() {
        finishWithError(null);
    }

    /**
     * A null or empty error falls back to the generic init-failure text.
     */
    private void finishWithError(String error) {
        ToastUtil.showToast(TextUtils.isEmpty(error) ? "初始化失败，请重试" : error);
        finish();
    }

    /**
     * 展示暂停页，主界面隐藏
     */
    private void showPauseView() {
        // Hides the main view and adds the pause layout. The buttons are found through the
        // activity only after addView, once they are part of the window's tree.
        mainView.setVisibility(View.INVISIBLE);
        pauseView = LayoutInflater.from(getActivity()).inflate(R.layout.training_layout_pause, null, false);
        rootView.addView(pauseView);

        ImageView exitView = findViewById(R.id.iv_exit_breakthrough);
        ImageView continueView = findViewById(R.id.iv_continue_breakthrough);
        TextView restartView = findViewById(R.id.tv_restart_breakthrough);

        exitView.setOnClickListener(v -> TrainingRoomActivity.this.finish());
        // Continue clears pauseView so isPauseViewShown turns false before advanceQuestion sends
        // its action.
        continueView.setOnClickListener(v -> {
            TrainingRoomActivity.this.mainView.setVisibility(View.VISIBLE);
            rootView.removeView(pauseView);
            pauseView = null;
            advanceQuestion();
        });
        // Restart removes the pause page but leaves mainView invisible, then asks the presenter
        // for "reload_all".
        restartView.setOnClickListener(v -> {
            rootView.removeView(pauseView);
            pauseView = null;
            reloadAll();
        });

    }

    /**
     * The score overlay shows only when the presenter holds a result for the question's link
     * order. Both arrows are first enabled. Previous is then disabled on the first question or
     * while the presenter is not stopped, and next on the last question or while it is not
     * stopped. For example, question 1 of 5 while stopped leaves previous disabled and next
     * enabled.
     */
    private void showResult(Question question) {
        if (question == null) {
            return;
        }
        QuestionResult result = presenter.getResult(question.linkOrder);
        if (result != null) {
            resultLayout.setVisibility(View.VISIBLE);
            scoreView.setText(result.score + "");
        } else {
            resultLayout.setVisibility(View.INVISIBLE);
        }
        setButtonEnabled(preQuestionButton, true);
        setButtonEnabled(nextQuestionButton, true);
        if (question.isFirst() || !presenter.isStopped()) {
            setButtonEnabled(preQuestionButton, false);
        }
        if (question.isLast() || !presenter.isStopped()) {
            setButtonEnabled(nextQuestionButton, false);
        }
        bindQuestion(question);
    }

    /**
     * The enabled state is kept as a Boolean tag that the click listeners read. A disabled arrow
     * still takes clicks, but it is drawn at half alpha and only shows a toast.
     */
    private void setButtonEnabled(ImageView view, boolean enabled) {
        view.setAlpha(enabled ? 1.0f : 0.5f);
        view.setTag(enabled);
    }

    private void setMicEnabled(boolean enabled) {
        if (rtcManager != null) {
            rtcManager.setAudioEnabled(enabled);
        }
    }

    /**
     * Needs a non-null question. The title is resblockName when present. In practice mode it gets
     * three spaces plus infoButtonName cut to four characters with an ellipsis, or "查看资料" when
     * there is no name. "ABCDEF" becomes "   ABCD…".
     */
    private void bindQuestion(Question question) {
        String titleText = "";
        if (presenter != null && presenter.getRoomInfo() != null
                && presenter.getRoomInfo().trainingRoomInfo != null
                && !TextUtils.isEmpty(presenter.getRoomInfo().trainingRoomInfo.resblockName)) {
            titleText = presenter.getRoomInfo().trainingRoomInfo.resblockName;
        }
        if (isPracticeMode()) {
            if (presenter != null && presenter.getRoomInfo() != null
                    && presenter.getRoomInfo().trainingRoomInfo != null
                    && !TextUtils.isEmpty(presenter.getRoomInfo().trainingRoomInfo.infoButtonName)) {
                String infoButtonName = presenter.getRoomInfo().trainingRoomInfo.infoButtonName;
                if (infoButtonName.length() > 4) {
                    titleText += "   " + infoButtonName.substring(0, 4) + "…";
                } else {
                    titleText += "   " + infoButtonName;
                }
            } else {
                titleText += "   查看资料";
            }
        }
        blockInfoView.setText(titleText);

        String progressText = question.linkOrder + "/" + question.totalQuestNum;
        SpannableString bindText = new SpannableString(progressText);
        // The span covers only the characters before the slash, so in "3/8" only "3" is drawn at
        // 20, in dip units because the second argument is true.
        bindText.setSpan(new AbsoluteSizeSpan(20, true), 0, progressText.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressInfoView.setText(bindText);
        if (!isPracticeMode()) {
            // The bar gets a whole percentage: linkOrder 3 of 8 gives 3/8 × 100 = 37.5, cast down
            // to 37.
            practiceProgress.setProgress((int) (question.linkOrder * 1.0f / question.totalQuestNum * 100));
        }
    }

    /**
     * On each call, practice-only controls are hidden when the room is not in practice mode; on
     * the first call those fields are still null and skipped. Once mainView exists, the method
     * only makes it visible (unless restarting) and returns, so views and listeners are bound once
     * per instance.
     */
    private void initView() {
        if (!isPracticeMode()) {
            if (exitButton != null) {
                exitButton.setVisibility(View.GONE);
            }
            if (robotVideoView != null) {
                robotVideoView.setVisibility(View.GONE);
            }
            if (progressButton != null) {
                progressButton.setVisibility(View.GONE);
            }
            if (controllerContainer != null) {
                controllerContainer.setVisibility(View.GONE);
            }
            if (switchCameraButton != null) {
                switchCameraButton.setVisibility(View.INVISIBLE);
            }
        }

        if (mainView != null) {
            if (!restarting && mainView.getVisibility() != View.VISIBLE) {
                mainView.setVisibility(View.VISIBLE);
            }
            return;
        }

        mainView = LayoutInflater.from(getActivity()).inflate(R.layout.training_layout_main, null, false);
        // 子View准备好后再显示主界面
        mainView.setVisibility(View.INVISIBLE);
        rootView.addView(mainView);

        messageAdapter = new RecyclerAdapter();
        messageList = findViewById(R.id.rv_message_list);
        // The list is sized to one third of the screen height, with 6 dp of spacing.
        messageList.setItemAnimator(null);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.addItemDecoration(new SpacingItemDecoration(0, 0, 0, ScreenUtil2.dp2px(6.0f)));
        messageList.setAdapter(messageAdapter);
        ViewGroup.LayoutParams layoutParams = messageList.getLayoutParams();
        layoutParams.height = ScreenUtil2.getScreenHeight() / 3;
        messageList.setLayoutParams(layoutParams);

        // The presenter fills this adapter with chat and tip items.
        presenter.setAdapter(messageAdapter);

        exitButton = findViewById(R.id.iv_exit_pause);
        resultLayout = findViewById(R.id.cl_question_result);
        scoreView = findViewById(R.id.tv_score);
        Typeface scoreTypeface = Typeface.createFromAsset(getAssets(), "DIN_Condensed_Bold.ttf");
        scoreView.setTypeface(scoreTypeface);
        netErrorLayout = findViewById(R.id.ll_net_error);
        View netConnectView = findViewById(R.id.tv_net_connect);
        // The retry link hides the error layout and sends the presenter's last action again.
        netConnectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netErrorLayout.setVisibility(View.INVISIBLE);
                if (presenter != null) {
                    presenter.requestQuestionAction(presenter.getLastAction());
                }
            }
        });
        robotVideoView = findViewById(R.id.iv_training_robot_video);
        // The outline runs from the margins to the visible width and height minus those margins,
        // with 4 dp corners. A visible 200×300 view with margins 10 and 20 gets the rect (10, 20,
        // 190, 280).
        robotVideoView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                int leftMargin = layoutParams.leftMargin;
                int topMargin = layoutParams.topMargin;
                rect.set(leftMargin, topMargin, rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
                int radius = ScreenUtil2.dp2px(4.0f);
                outline.setRoundRect(rect, radius);
                view.setClipToOutline(true);
            }
        });
        robotVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                try {
                    if (surfaceTexture == null) {
                        surfaceTexture = surface;
                        mediaPlayer.setSurface(new Surface(surfaceTexture));
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    LogUtil.w(TrainingRoomActivity.class.getSimpleName(), e.getMessage(), e);
                }
                mediaPlayer.release();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        roomIdView = findViewById(R.id.tv_roomid);
        // Reads the "roomId" int extra, defaulting to 0, which hides the label.
        int roomId = 0;
        if (getIntent() != null) {
            roomId = BundleUtil.getInt(getIntent().getExtras(), 0, "roomId");
        }
        showRoomId(roomId);
        countDownView = findViewById(R.id.tv_count_down);
        countDownView.setTypeface(scoreTypeface);

        progressButton = findViewById(R.id.progress_button);
        switchCameraButton = findViewById(R.id.iv_switch_camera);
        controllerContainer = findViewById(R.id.cl_question_controller_container);
        blockInfoView = findViewById(R.id.tv_block_info);
        preQuestionButton = findViewById(R.id.iv_pre_question);
        // These tags start as true, meaning enabled, because the click listeners cast them to
        // Boolean.
        preQuestionButton.setTag(true);
        practiceProgress = findViewById(R.id.progress_practice);
        progressInfoView = findViewById(R.id.tv_progress_info);
        nextQuestionButton = findViewById(R.id.iv_next_question);
        nextQuestionButton.setTag(true);
        startExamButton = findViewById(R.id.tv_start_exam);
        startExamButton.setTag(true);

        // The tag is set false by onAnswerStart on the last practice question and true again after
        // "stop_one", so the exam can begin only after the answer is submitted.
        startExamButton.setOnClickListener(v -> {
            if ((Boolean) startExamButton.getTag()) {
                if (presenter != null) {
                    presenter.startBreakThrough();
                }
            } else {
                ToastUtil.showToast("请提交答案后，再切换题目");
            }
        });

        Question question = presenter.getCurrentQuestion();
        bindQuestion(question);

        // Practice mode is captured once for the exit button, while the title's click listener
        // checks it again on each tap.
        final boolean practiceMode = isPracticeMode();
        exitButton.setImageResource(practiceMode ? R.drawable.icon_close : R.drawable.training_selector_pause);

        exitButton.setOnClickListener(v -> {
            if (!throttleClick(v)) {
                return;
            }
            if (practiceMode) {
                finish();
            } else {
                pauseDialog.show(getSupportFragmentManager());
            }
        });

        resultLayout.setOnClickListener(v -> {
            if (!throttleClick(v)) {
                return;
            }
            if (presenter != null && presenter.getCurrentQuestion() != null) {
                new WebViewDialog.Builder()
                        .setSyncCookies(true)
                        .setUrl(presenter.getCurrentQuestion().evaluationUrl)
                        .create()
                        .show(getSupportFragmentManager());
            }
        });

        // Status 0, set after a failed action or a practice "stop_one", makes a tap ask for
        // "reload_one". Any other status makes a tap set the shared TimeFormatter to running.
        progressButton.updateStatus(1, true);
        progressButton.setOnClickListener(v -> {
            if (!throttleClick(v)) {
                return;
            }
            if (presenter != null && progressButton.getStatus() == 0) {
                presenter.requestQuestionAction("reload_one");
            } else {
                TimeFormatter.getInstance().setRunning(true);
            }
        });
        switchCameraButton.setOnClickListener(v -> {
            if (!throttleClick(v)) {
                return;
            }
            if (rtcManager != null) {
                rtcManager.switchCamera();
            }
        });
        // The mode check comes before throttling, so taps in non-practice rooms are not recorded.
        // A link opens only when resblockKnowledgeUrl is non-empty.
        blockInfoView.setOnClickListener(v -> {
            if (!isPracticeMode()) {
                return;
            }
            if (!throttleClick(v)) {
                return;
            }
            if (presenter != null && presenter.getRoomInfo() != null && presenter.getRoomInfo().trainingRoomInfo != null
                    && !TextUtils.isEmpty(presenter.getRoomInfo().trainingRoomInfo.resblockKnowledgeUrl)) {
                new WebViewDialog.Builder()
                        .setSyncCookies(true)
                        .setUrl(presenter.getRoomInfo().trainingRoomInfo.resblockKnowledgeUrl)
                        .create()
                        .show(getSupportFragmentManager());
            }
        });

        if (practiceMode) {
            exitButton.setVisibility(View.VISIBLE);
            robotVideoView.setVisibility(View.VISIBLE);
            progressButton.setVisibility(View.VISIBLE);
            controllerContainer.setVisibility(View.VISIBLE);
            practiceProgress.setVisibility(View.GONE);
            switchCameraButton.setVisibility(View.VISIBLE);

            preQuestionButton.setVisibility(View.VISIBLE);
            setButtonEnabled(preQuestionButton, false);
            // When disabled, a toast shows unless answering is unlocked and the current question
            // is the first, where the tap is silent. When enabled, the start button is swapped for
            // the next arrow. If the stored result for the current link order has a negative
            // score, "next_one" is requested before the current question is shown.
            preQuestionButton.setOnClickListener(v -> {
                if (!throttleClick(v)) {
                    return;
                }
                if (!(Boolean) preQuestionButton.getTag()) {
                    // 第一题且未在答题时不提示
                    if (answerLocked || presenter == null || presenter.getCurrentQuestion() == null || !presenter.getCurrentQuestion().isFirst()) {
                        ToastUtil.showToast("请提交答案后，再切换题目");
                    }
                    return;
                }
                startExamButton.setVisibility(View.GONE);
                nextQuestionButton.setVisibility(View.VISIBLE);
                if (presenter != null && presenter.hasPrevQuestion()) {
                    if (presenter.getCurrentQuestion() == null) {
                        return;
                    }
                    QuestionResult result = presenter.getResult(presenter.getLinkOrder());
                    if (result != null && result.score < 0) {
                        presenter.requestQuestionAction("next_one");
                    }
                    showResult(presenter.getCurrentQuestion());
                }
            });


            nextQuestionButton.setVisibility(View.VISIBLE);
            // When disabled, it only toasts. If the presenter has a next question, the current one
            // is shown; on the last question the next arrow is also swapped for an enabled
            // start-exam button. Otherwise the arrow is disabled and "next_one" is requested;
            // showResult from onQuestionAction enables it again.
            nextQuestionButton.setOnClickListener(v -> {
                if (!throttleClick(v)) {
                    return;
                }
                if (!(Boolean) nextQuestionButton.getTag()) {
                    ToastUtil.showToast("请提交答案后，再切换题目");
                    return;
                }
                if (presenter == null) {
                    return;
                }
                if (presenter.hasNextQuestion()) {
                    if (presenter.getCurrentQuestion() != null && presenter.getCurrentQuestion().isLast()) {
                        startExamButton.setVisibility(View.VISIBLE);
                        startExamButton.setAlpha(1.0f);
                        startExamButton.setTag(true);
                        nextQuestionButton.setVisibility(View.GONE);
                    }
                    showResult(presenter.getCurrentQuestion());
                } else {
                    setButtonEnabled(nextQuestionButton, false);
                    // 请求下一题
                    presenter.requestQuestionAction("next_one");
                }
            });
        } else {
            // Non-practice rooms hide the practice controls and arrows and show the overall
            // progress bar.
            exitButton.setVisibility(View.GONE);
            robotVideoView.setVisibility(View.GONE);
            progressButton.setVisibility(View.GONE);
            controllerContainer.setVisibility(View.GONE);
            practiceProgress.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.INVISIBLE);

            preQuestionButton.setVisibility(View.GONE);
            nextQuestionButton.setVisibility(View.GONE);
        }

        mainView.setVisibility(View.VISIBLE);
    }

    /**
     * Ignored while finishing or destroyed; otherwise the event's model is inserted into the
     * message list through the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTipsMsgClickReceived(TrainingReferenceEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (presenter != null) {
            presenter.insertItemAfter(event.model);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoice2TextMsgClickReceived(TrainingVoice2TextEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (presenter != null) {
            presenter.insertItemBefore(event.model);
        }
    }

    /**
     * Both init failures show the generic toast and finish.
     */
    @Override
    public void onInitError(int error, String detail) {
        showInitError();
    }

    @Override
    public void onInitFailed() {
        showInitError();
    }

    @Override
    public void onRoomReset() {

    }

    /**
     * Runs for non-practice rooms from onRoomInfoLoaded. It adds the countdown page, wires its
     * close button, and starts the presenter's entry countdown, which updates timeSecondView
     * through showTimeSecond. It then creates the pause dialog and builds the main view.
     */
    @Override
    public void showEnterCountDownPage() {
        countdownPageView = LayoutInflater.from(getActivity()).inflate(R.layout.training_layout_startexam_countdown, null, false);
        rootView.addView(countdownPageView);

        timeSecondView = findViewById(R.id.tv_time_second);
        Typeface countDownTypeface = Typeface.createFromAsset(getAssets(), "DIN_Condensed_Bold.ttf");

        View finishView = findViewById(R.id.iv_finish);
        finishView.setOnClickListener(v -> TrainingRoomActivity.this.finish());
        timeSecondView.setTypeface(countDownTypeface);
        presenter.startEnterCountDown();

        showPauseDialog();

        initView();
    }

    /**
     * Needs initView to have run, since it uses the views it binds. It removes the countdown page,
     * shows the controls that initView hid for this mode, and asks for the first question.
     */
    @Override
    public void onEnterCountDownFinished() {
        rootView.removeView(countdownPageView);
        exitButton.setVisibility(View.VISIBLE);
        robotVideoView.setVisibility(View.VISIBLE);
        progressButton.setVisibility(View.VISIBLE);
        controllerContainer.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        if (presenter != null) {
            presenter.requestQuestionAction("next_one");
        }
        if (mainView.getVisibility() != View.VISIBLE) {
            mainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Practice rooms show a disabled start-exam button on the last question, or the next arrow on
     * other questions. Other rooms hide both buttons and disable the exit button. answerLocked
     * stays true until onMsgStartAnswer clears it.
     */
    @Override
    public void onAnswerStart() {
        countDownView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.INVISIBLE);

        if (presenter != null && presenter.getCurrentQuestion() != null) {
            if (presenter.isRoomTypeOne()) {
                if (presenter.getCurrentQuestion().isLast()) {
                    startExamButton.setAlpha(0.5f);
                    startExamButton.setTag(false);
                    startExamButton.setVisibility(View.VISIBLE);
                    nextQuestionButton.setVisibility(View.GONE);
                } else {
                    startExamButton.setVisibility(View.GONE);
                    nextQuestionButton.setVisibility(View.VISIBLE);
                }
            } else {
                startExamButton.setVisibility(View.GONE);
                nextQuestionButton.setVisibility(View.GONE);
            }
        }
        // 非对话模式，退出按钮屏蔽，不能中途退出
        if (!isPracticeMode()) {
            exitButton.setEnabled(false);
        }
        answerLocked = true;
    }

    /**
     * False whenever the presenter has been released, so mode checks after release follow the
     * non-practice branches.
     */
    @Override
    public boolean isPracticeMode() {
        return presenter != null && presenter.isRoomTypeOne();
    }

    @Override
    public void onStartBreakThroughFailed() {
        ToastUtil.showToast("开始闯关失败，请稍后重试");
    }

    /**
     * Marks restarting, releases all managers and finishes. When the info carries a room, it
     * launches a fresh instance with that "roomId" in a new task.
     */
    @Override
    public void onRoomRestart(TrainingRoomInfo trainingRoomInfo) {
        restarting = true;
        releaseResources();
        finish();
        if (trainingRoomInfo != null && trainingRoomInfo.trainingRoomInfo != null) {
            Intent intent = new Intent(this, TrainingRoomActivity.class);
            intent.putExtra("roomId", trainingRoomInfo.trainingRoomInfo.roomId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * The message manager gets the room config before the video side starts publishing.
     */
    @Override
    public void onVideoRoomConfig(VideoRoomConfigBean videoRoomConfigBean) {
        if (messageManager != null) {
            messageManager.setRoomConfig(videoRoomConfigBean);
        }
        if (rtcManager != null) {
            rtcManager.startLive();
        }
    }

    @Override
    public FloatTRTCVideoLayoutManager getVideoLayoutManager() {
        return videoLayoutManager;
    }

    /**
     * Posting delays the scroll until the list has handled pending changes, such as an item just
     * inserted.
     */
    @Override
    public void scrollToPosition(int position) {
        messageList.post(new Runnable() {
            @Override
            public void run() {
                messageList.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * Scrolls to the last index: with 5 items the target is position 4.
     */
    @Override
    public void scrollToBottom() {
        scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    @Override
    public void resetProgressButton() {
        if (progressButton != null) {
            progressButton.setStatus(0);
        }
    }

    /**
     * Asks for "start_one" unless the pause page is up, then restores the exit button for
     * non-practice rooms and unlocks answering.
     */
    @Override
    public void onMsgStartAnswer(ReceiveMessage receiveMessage, Message.CustomContent customContent) {
        if (presenter != null && !isPauseViewShown()) {
            presenter.requestQuestionAction("start_one");
        }
        // 非对话模式，恢复退出按钮
        if (!isPracticeMode()) {
            exitButton.setEnabled(true);
        }
        answerLocked = false;
    }

    /**
     * Finishes and opens the end evaluation page only when a current question exists; otherwise
     * the message is ignored.
     */
    @Override
    public void onMsgBreakThroughEnd(ReceiveMessage receiveMessage, Message.CustomContent customContent) {
        // 关闭当前页面，打开评价页面
        if (presenter != null && presenter.getCurrentQuestion() != null) {
            finish();
            Router.create("zhidao://zhidaovip.com/web/index")
                    .with("openUrl", presenter.getCurrentQuestion().endEvaluationUrl)
                    .navigate(this);
        }
    }

    /**
     * Every result is stored, but it is shown only when it belongs to the question the presenter
     * is on. A score of 70 or more plays the high-score clip, and 69 or less plays the low-score
     * clip.
     */
    @Override
    public void onMsgQuestionResult(ReceiveMessage receiveMessage, Message.CustomContent customContent, QuestionResult questionResult) {
        if (questionResult != null) {
            presenter.putResult(questionResult);
        }
        if (presenter != null && questionResult != null) {
            if (presenter.getLinkOrder() == questionResult.linkOrder) {
                // 停留在此题，展示分数
                countDownView.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                scoreView.setText(String.valueOf(questionResult.score));
                if (questionResult.score >= 70) {
                    playAsset("training_robot_highscore.mp4");
                } else {
                    playAsset("training_robot_lowscore.mp4");
                }
            }
        }
    }

    @Override
    public void onMsgUserOffLine(ReceiveMessage message, Message.ControlContent control) {

    }

    @Override
    public void onTokenOutDate() {

    }

    @Override
    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {

    }

    @Override
    public void onExitRoom(int reason) {

    }

    /**
     * Entries and exits reload the user list, which reaches the video side through
     * onRoomUsersLoaded.
     */
    @Override
    public void onMsgUserEnter(ReceiveMessage message, Message.ControlContent control) {
        if (messageManager != null) {
            messageManager.loadRoomUsers();
        }
    }

    @Override
    public void onMsgUserControl(ReceiveMessage message, Message.ControlContent control) {

    }

    @Override
    public void onMsgBusyLine(ReceiveMessage message, Message.ControlContent control) {

    }

    @Override
    public void onMsgUserExit(ReceiveMessage message, Message.ControlContent control) {
        if (messageManager != null) {
            messageManager.loadRoomUsers();
        }
    }

    @Override
    public void onMsgForbiddenWords(ReceiveMessage message, Message.ControlContent control, ForbiddenWords forbiddenWords) {

    }

    @Override
    public void onMsgShareScreen(ReceiveMessage message, Message.ControlContent control, ShareScreenStatus shareScreenStatus) {

    }

    @Override
    public void onMsgRoomControl(ReceiveMessage message, Message.ControlContent control) {

    }

    @Override
    public void onMsgQuestionTip(ReceiveMessage message, Message.CustomContent customContent, QuestionTip questionTip) {

    }

    @Override
    public void onRoomRefresh() {

    }

    /**
     * Dismisses loading first, then returns if the presenter has been released. Practice rooms
     * build the main view and ask for the first question at once; other rooms show the entry
     * countdown first.
     */
    @Override
    public void onRoomInfoLoaded(TrainingRoomInfo trainingRoomInfo) {
        dismissLoading();

        // 可能已经退出页面了
        if (presenter == null) {
            return;
        }

        if (presenter.isRoomTypeOne()) {
            initView();
            presenter.requestQuestionAction("next_one");
        } else {
            showEnterCountDownPage();
        }
    }

    /**
     * Status 0 makes the next progress-button tap send "reload_one", and the error layout's retry
     * link sends the last action again.
     */
    @Override
    public void onQuestionActionFailed(String questID, long liveRoomID, int errorCode, String errorMsg) {
        progressButton.setStatus(0);
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRoomUsersLoaded(List<RoomUser> roomUsers) {
        if (rtcManager != null) {
            rtcManager.onUserListUpdated(roomUsers);
        }
    }

    @Override
    public void onFatalError(String reason) {
        finishWithError(reason);
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new PlainLoadingDialog.Builder().create();
        loadingDialog.show(getSupportFragmentManager());
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showCountDown(CharSequence message) {
        if (countDownView.getVisibility() != View.VISIBLE) {
            countDownView.setVisibility(View.VISIBLE);
        }
        countDownView.setText(message);
    }

    /**
     * Stores the user id that the kick check compares against. The presenter's user id is written
     * into the intent as "userId" before rtcManager.init reads that intent, then the room is
     * entered. rtcManager exists because startRoom creates it before loading the token.
     */
    @Override
    public void onLiveTokenLoaded(LiveToken token) {
        keUserId = token.keUserId;
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("userId", presenter.getKeUserId());
        }
        rtcManager.init(getIntent());
        rtcManager.enterRoom(1, null);
    }

    @Override
    public void showTimeSecond(String time) {
        timeSecondView.setText(time);
    }

    @Override
    public void hideCountDown() {
        countDownView.setVisibility(View.GONE);
        countDownView.setText("");
    }

    @Override
    public void lockProgressButton() {
        if (progressButton != null) {
            progressButton.setStatus(1);
        }
    }

    /**
     * Runs the button's progress for the given duration, opens the microphone, shows the countdown
     * text and loops the listening clip.
     */
    @Override
    public void onRecordStart(Question question, int duration) {
        progressButton.startProgress(duration);
        setMicEnabled(true);
        if (countDownView != null) {
            countDownView.setVisibility(View.VISIBLE);
        }
        playAsset("training_robot_listen.mp4");
    }

    /**
     * Closes the microphone, then sends "stop_one" at once or after 1000 ms. The delayed task
     * checks the presenter again, since it may be released during that second.
     */
    @Override
    public void onRecordEnd(boolean stopNow) {
        progressButton.resetStatus(1);
        setMicEnabled(false);
        if (stopNow) {
            if (presenter != null) {
                presenter.requestQuestionAction("stop_one");
            }
        } else {
            // 延迟1秒结束本题
            MainThreadTasks.postDelayed(() -> {
                if (presenter != null) {
                    presenter.requestQuestionAction("stop_one");
                }
            }, 1000L);
        }
        if (countDownView != null) {
            countDownView.setVisibility(View.GONE);
        }
    }

    /**
     * A quality value of 5 or more raises a toast. Remote qualities are checked only when the
     * local entry is missing or belongs to another user, and each poor remote entry gives its own
     * toast.
     */
    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQualities) {
        if (presenter == null) {
            return;
        }
        if (localQuality != null && localQuality.userId.equals(presenter.getKeUserId())) {
            if (5 <= localQuality.quality) {
                ToastUtil.showToast("网络状态异常，请检查网络连接");
            }
        } else if (remoteQualities != null) {
            for (TRTCCloudDef.TRTCQuality remoteQuality : remoteQualities) {
                if (5 <= remoteQuality.quality) {
                    ToastUtil.showToast("网络状态异常，请检查网络连接");
                }
            }
        }
    }

    @Override
    public void onAudioRouteChanged(int routing, int oldRouting) {

    }

    /**
     * roomEntered is set first, so a repeated permission result cannot start a second chain.
     * Loading the live token starts the onLiveTokenLoaded → onEnterRoom → onRoomInfoLoaded
     * sequence.
     */
    private void startRoom() {
        roomEntered = true;
        showLoading();
        if (presenter == null) {
            presenter = new TrainingRoomPresenter(this);
        }
        presenter.readRoomId(getIntent());
        // The message and RTC managers are created again on each start, after the previous ones
        // are released. The presenter is reused when it already exists.
        if (messageManager != null) {
            messageManager.release();
        }
        messageManager = new TrainingRoomImPresenter(this);
        messageManager.init(getIntent());
        if (rtcManager != null) {
            rtcManager.destroy();
        }
        rtcManager = new RoomVideoListener(this);
        presenter.loadLiveToken();
    }

    /**
     * An elapsed value above zero is taken as a successful entry; zero or negative values do
     * nothing. Room info is loaded only when the message manager exists.
     */
    @Override
    public void onEnterRoom(long elapsed) {
        if (elapsed > 0) {
            if (messageManager != null) {
                messageManager.loadRoomUsers();
                if (presenter != null) {
                    presenter.loadRoomInfo();
                }
            }
        }
    }

    @Override
    public void onMsgDismissRoom(ReceiveMessage message, Message.ControlContent control) {
        finish();
    }

    /**
     * Only a kick aimed at the stored keUserId shows the control text and finishes.
     */
    @Override
    public void onMsgKickPeople(ReceiveMessage message, Message.ControlContent control, KickPeople kickPeople) {
        // 是当前用户在房间被踢
        if (kickPeople != null && TextUtils.equals(kickPeople.userId, keUserId)) {
            ToastUtil.showToast(control.text);
            finish();
        }
    }

    /**
     * With no presenter, back does nothing. In non-practice rooms with a last action, back is
     * ignored while the pause page shows. It closes a visible pause dialog, or opens the dialog
     * unless answering is locked. Otherwise back finishes.
     */
    @Override
    public void onBackPressed() {
        if (presenter == null) {
            return;
        }
        if (!presenter.isRoomTypeOne() && !TextUtils.isEmpty(presenter.getLastAction())) {
            if (isPauseViewShown()) {
                return;
            }
            if (pauseDialog != null) {
                if (pauseDialog.isVisible()) {
                    pauseDialog.dismiss();
                } else if (!answerLocked) {
                    pauseDialog.show(getSupportFragmentManager());
                }
            }
        } else {
            finish();
        }
    }

    /**
     * "start_one" sets button status 2, and "reload_one" or "next_one" resets it to 1. "stop_one"
     * sets 0 in practice rooms, where the last question also enables the start-exam button, and 1
     * elsewhere. Any other action sets 0. The question is then shown with arrows in practice
     * rooms, or alone in others. "next_one" also loops the speaking clip.
     */
    @Override
    public void onQuestionAction(Question question, String lastAction) {
        if (!TextUtils.isEmpty(lastAction)) {
            switch (lastAction) {
                case "start_one":
                    progressButton.setStatus(2);
                    break;
                case "reload_one":
                case "next_one":
                    progressButton.updateStatus(1, true);
                    break;
                case "stop_one":
                    if (isPracticeMode()) {
                        progressButton.setStatus(0);
                        // 最后一题结束后可开始考试
                        if (presenter.getCurrentQuestion() != null && presenter.getCurrentQuestion().isLast()) {
                            startExamButton.setVisibility(View.VISIBLE);
                            startExamButton.setAlpha(1.0f);
                            startExamButton.setTag(true);
                        }
                        break;
                    }
                    progressButton.setStatus(1);
                    break;
                default:
                    progressButton.setStatus(0);
                    break;
            }
        }
        if (question != null) {
            if (presenter != null) {
                if (presenter.isRoomTypeOne()) {
                    showResult(question);
                } else {
                    showQuestionOnly(question);
                }
            }
        }
        if ("next_one".equals(lastAction)) {
            playAsset("training_robot_speaking.mp4");
        }
    }

    /**
     * 创建暂停对话框
     */
    private void showPauseDialog() {
        // Confirming during a "start_one" stops the shared timer and marks the answer state before
        // the pause page is shown; confirming at other times only shows the page. Cancel does
        // nothing.
        pauseDialog = new TrainingAlertDialog.Builder()
                .setTitle("暂停确认")
                .setContent("暂停后本题将停止作答，是否暂停？")
                .setCancelText("继续")
                .setConfirmText("暂停")
                .create();
        pauseDialog.setCallback(new TrainingAlertDialog.Callback2() {
            @Override
            public void onConfirm() {
                if (presenter != null && "start_one".equals(presenter.getLastAction())) {
                    TimeFormatter.getInstance().setRunning(false);
                    presenter.setAnswerState(true);
                }
                showPauseView();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * True only while the inflated pause view is attached; continue and restart both remove it and
     * null the field.
     */
    @Override
    public boolean isPauseViewShown() {
        return pauseView != null && pauseView.isAttachedToWindow();
    }
}
