/*
 * Entry page of the guided-viewing training. It checks the city, listing, business and level
 * extras into an ApproveTrainingViewModel, gets the record-audio permission, then asks the view
 * model to set up the room. When the room's init data arrives, it sets up the welcome audio, shows
 * the welcome text, enables the start button and connects the main process to the sub-process
 * service. The start button opens ApproveInnerTrainingActivity with the room credentials. EventBus
 * events pass delegate, end and tab actions to the view model, and an end result either opens the
 * score web page and finishes, or reports failure through SubNotifyProvider.
 */
package com.ke.training.intellect.page;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.account.AccountManager;
import app.base.BaseActivity;
import app.base2.AppGlobals;
import app.dialog.PrivacyIntroDialog;
import app.permission.PermissionHelper;
import app.calnelio.training.ApproveTrainingViewModel;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;
import com.torneza.ljpermission.PermissionRequester;
import com.ke.data.process.BridgeProcessInitializer;
import com.ke.data.process.provider.sub.SubNotifyProvider;
import com.ke.training.R;
import com.ke.training.event.ApproveDelegateEvent;
import com.ke.training.event.ApproveInterruptEvent;
import com.ke.training.event.ApproveTabEvent;
import com.ke.training.event.ApproveTrainEndEvent;
import com.ke.training.event.ApproveTrainEndResultEvent;
import com.ke.training.intellect.model.CalneLioInitData;
import com.ke.training.utils.AudioPlayerUtil;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.router.PluginUtils;
import training.dialog.TrainingAlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 认证带看训练页面Activity
 */
@Route(value = {"zdapp://zhidao/approve/training/room", "zhidao://zhidaovip.com/approve/training/room"},
        desc = "贝经院-认证训练场")
public class ApproveTrainingActivity extends BaseActivity {

    // Created only in parseIntentParams after the checks pass. Event handlers and clicks use it
    // without null checks, which relies on EventBus registration and startTraining happening only
    // after a successful parse.
    private ApproveTrainingViewModel trainingViewModel;
    // 音频播放器
    private AudioPlayerUtil audioPlayer;
    // Stays disabled until init data arrives, so the inner room cannot be opened before its
    // credentials exist.
    private TextView startButton;
    private TextView welcomeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PluginUtils.isPlugin()) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_approve_activity);
        // Keeps the screen on for the whole training page.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Invalid extras close the page before any permission prompt or EventBus registration.
        if (!parseIntentParams()) {
            finish();
            return;
        }
        // 请求权限
        ensureAudioPermission();

        // 注册EventBus监听
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseAudioPlayer checks for null, so this also works when no audio was ever created.
        releaseAudioPlayer();
        // 注销EventBus监听
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApproveDelegateEvent(ApproveDelegateEvent event) {
        // trainingViewModel is non-null here because registration happens only after a successful
        // parse.
        trainingViewModel.requestUserDelegate();
    }

    /**
     * 结束训练事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApproveEndEvent(ApproveTrainEndEvent endEvent) {
        trainingViewModel.endApproveTraining();
    }

    /**
     * 训练中断
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApproveTrainingInterrupt(ApproveInterruptEvent interruptEvent) {
        // An interrupt closes this page without sending any notification to the sub-process.
        finish();
    }

    /**
     * Tab消息事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabMessageEvent(ApproveTabEvent approveTabEvent) {
        // Null events and empty tab messages are dropped.
        if (approveTabEvent != null && !TextUtils.isEmpty(approveTabEvent.mTabMessage)) {
            trainingViewModel.sendTabMessage(approveTabEvent);
        }
    }

    /**
     * 结束培训结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEndResultEvent(ApproveTrainEndResultEvent endEvent) {
        if (endEvent == null) {
            return;
        }
        // 响应结束结果
        if (endEvent.isEndSuccess) {
            // Success requires an initialized room whose init data carries a skip URL. Otherwise
            // the handler returns silently, without notifying or finishing.
            if (!trainingViewModel.initialized ||
                    trainingViewModel.initData.getValue() == null ||
                    TextUtils.isEmpty(trainingViewModel.initData.getValue().getSkipUrl())) {
                return;
            }

            String skipUrl = trainingViewModel.initData.getValue().getSkipUrl();
            if (TextUtils.isEmpty(skipUrl)) {
                ToastUtil.showToast("得分页面地址获取失败");
                return;
            }
            // Example: with skipUrl s, roomId 12, business 1, an empty exerciseId and appSource a,
            // the result is s?roomId=12&business=1&appSource=a. The last three parameters are
            // added only when non-empty, and values are inserted as they are.
            StringBuilder mBuilder = new StringBuilder();
            mBuilder.append(skipUrl).append("?")
                    .append("roomId=").append(trainingViewModel.initData.getValue().getRoomId())
                    .append("&").append("business=").append(trainingViewModel.getBusiness());
            if (!TextUtils.isEmpty(trainingViewModel.getExerciseId())) {
                mBuilder.append("&").append("exerciseId=").append(trainingViewModel.getExerciseId());
            }
            if (!TextUtils.isEmpty(trainingViewModel.getAppSource())) {
                mBuilder.append("&").append("appSource=").append(trainingViewModel.getAppSource());
            }
            if (!TextUtils.isEmpty(trainingViewModel.getBizSource())) {
                mBuilder.append("&").append("bizSource=").append(trainingViewModel.getBizSource());
            }

            // The score page opens through the web route before this page finishes, and the
            // sub-process is sent code 2000.
            Router.create("zhidao://zhidaovip.com/web/index")
                    .with("openUrl", mBuilder.toString())
                    .navigate(this);
            SubNotifyProvider notifyProvider = getSubNotifyProvider();
            if (notifyProvider != null) {
                notifyProvider.onCustomNotify(2000, "结束成功");
            }
            finish();
        } else {
            // On failure the page stays open and the sub-process is sent code 2001.
            ToastUtil.showToast("结束失败");
            SubNotifyProvider notifyProvider = getSubNotifyProvider();
            if (notifyProvider != null) {
                notifyProvider.onCustomNotify(2001, "结束失败");
            }
        }
    }

    // 请求录音权限
    private void requestRecordAudioPermission() {
        // The request is made even when the permission is already held, so the granted case also
        // reaches startTraining through handlePermissionResult, the only caller of startTraining.
        PermissionRequester.with(this)
                .permissions(new String[]{"android.permission.RECORD_AUDIO"})
                .callback(new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> granted, List<String> denied) {
                        handlePermissionResult(granted, denied);
                    }
                }).request();
    }

    private void handlePermissionResult(List<String> granted, List<String> denied) {
        // Only RECORD_AUDIO counts; a null granted list, or one without it, takes the denial path.
        if (granted != null && granted.contains("android.permission.RECORD_AUDIO")) {
            // 开始训练
            startTraining();
        } else {
            // 权限拒绝
            TrainingAlertDialog dialog = new TrainingAlertDialog
                    .Builder().setTitle("提示")
                    .setContent("禁止相机、麦克风权限将导致无法开启通关直播，请前往设置")
                    .setCancelText("取消")
                    .setConfirmText("去设置").build(new TrainingAlertDialog.AlertStyle() {
                        // Back press and outside touches cannot dismiss this dialog, so the user
                        // must pick a button, and either button finishes the page.
                        @Override
                        protected boolean dismissOnBackPressed() {
                            return false;
                        }

                        @Override
                        protected boolean dismissOnTouchOutside() {
                            return false;
                        }
                    });
            dialog.setCallback(new TrainingAlertDialog.Callback2() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    // Settings open with the application context and the page finishes, so
                    // returning from settings does not continue this flow.
                    PermissionRequester.openAppSettings(getApplicationContext());
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager());
        }
    }

    /*
        录音权限请求
     */
    private void ensureAudioPermission() {
        // When the permission is missing, an explanation dialog comes first. Cancelling it
        // finishes the page, and confirming goes on to the system request.
        if (!PermissionHelper.checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
            // 未授予录音权限时先展示权限说明弹窗
            PrivacyIntroDialog dialog = new PrivacyIntroDialog();
            dialog.setProtocolText(getString(R.string.permission_use_audio))
                    .setListener(new PrivacyIntroDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            requestRecordAudioPermission();
                        }
                    }).show(getSupportFragmentManager());
        } else {
            requestRecordAudioPermission();
        }
    }

    private SubNotifyProvider subNotifyProvider = null;

    // Looked up lazily and cached. A failing inst() is swallowed, which leaves the field null so
    // the next call tries again; callers must check for null.
    private SubNotifyProvider getSubNotifyProvider() {
        if (subNotifyProvider == null) {
            try {
                subNotifyProvider = SubNotifyProvider.Companion.inst();
            } catch (Exception e) {
                // 获取失败时返回null
            }
        }
        return subNotifyProvider;
    }

    // Views must be bound before observing, because the observer writes welcomeText and
    // startButton.
    private void startTraining() {
        initView();
        observeCalneLioData();
    }

    private void observeCalneLioData() {
        // The room setup starts before observing. Since LiveData hands its current value to a new
        // observer, data set in the meantime is still received.
        trainingViewModel.initApproveRoom();
        trainingViewModel.initData.observe(this, new Observer<CalneLioInitData>() {
            @Override
            public void onChanged(CalneLioInitData initData) {
                // Runs on every non-null emission: the text, the button state and the bridge
                // connection call are applied each time, while an audio player is built only when
                // none exists.
                if (initData != null) {
                    // 创建音频播放器
                    if (audioPlayer == null) {
                        if (TextUtils.isEmpty(initData.getAudioUrl())) {
                            ToastUtil.showToast("音频文件获取失败");
                        } else {
                            audioPlayer = new AudioPlayerUtil(initData.getAudioUrl());
                            audioPlayer.init(new AudioPlayerUtil.AudioPlayerListener() {
                                @Override
                                public void onCompleteListener() {
                                    // The player releases itself once playback completes. Errors
                                    // are ignored and leave the player in place.
                                    releaseAudioPlayer();
                                }

                                @Override
                                public void onErrorListener() {

                                }
                            });
                        }
                    }
                    welcomeText.setText(initData.getAudioText());
                    startButton.setEnabled(true);

                    // 主进程和子进程连接上
                    BridgeProcessInitializer.Companion.getInstance().initMainConnSubService(
                            AppGlobals.getContext(), "approve_train"
                    );
                }
            }
        });
    }

    /**
     * 1. 解析并校验页面参数
     */
    private boolean parseIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            String cityId = intent.getStringExtra("cityId");
            String houseDelId = intent.getStringExtra("housedelId");
            String business = intent.getStringExtra("business");
            String level = intent.getStringExtra("level");
            String exerciseId = intent.getStringExtra("exerciseId");
            String appSource = intent.getStringExtra("appSource");
            String bizSource = intent.getStringExtra("bizSource");

            String taskId = intent.getStringExtra("taskId");
            String pid = intent.getStringExtra("pid");

            // 房源可能是多个
            String[] houseDelIds = null;
            // Listing ids arrive comma-separated: "11,22" gives two ids, "11" gives one, "11,"
            // gives one because split drops trailing empties, and "," gives none, which fails the
            // length check below.
            if (!TextUtils.isEmpty(houseDelId)) {
                if (houseDelId.contains(",")) {
                    houseDelIds = houseDelId.split(",");
                } else {
                    houseDelIds = new String[]{houseDelId};
                }
            }

            // 校验基本参数（排除占位符"0"）
            boolean isCityIdValid = !TextUtils.isEmpty(cityId) && !"0".equals(cityId);
            // Only city, listings, business and level are required, and cityId also rejects "0".
            // taskId, pid, exerciseId and the two sources are stored unchecked, even when null.
            boolean isHouseIdValid = houseDelIds != null && houseDelIds.length > 0;
            boolean isBusinessValid = !TextUtils.isEmpty(business);
            boolean isLevelValid = !TextUtils.isEmpty(level);

            if (!isCityIdValid || !isHouseIdValid || !isBusinessValid || !isLevelValid) {
                return false;
            }

            // 保存参数到ViewModel供后续使用
            trainingViewModel = ViewModelProviders.of(this).get(ApproveTrainingViewModel.class);

            trainingViewModel.setCityId(cityId);
            trainingViewModel.setHouseDelIds(houseDelIds);
            trainingViewModel.setTaskId(taskId);
            trainingViewModel.setBusiness(business);
            trainingViewModel.setExerciseId(exerciseId);
            trainingViewModel.setLevel(level);
            trainingViewModel.setAppSource(appSource);
            trainingViewModel.setBizSource(bizSource);
            // pid is kept as the extra parameter and later serves as the fallback pid for the
            // inner page.
            trainingViewModel.setExtraParam(pid);
            return true;
        }

        return false;
    }

    /**
     * 2. 初始化视图
     */
    private void initView() {
        setupTitleAndBack();
        setupStartButton();
    }

    private void setupTitleAndBack() {
        TextView titleText = findViewById(R.id.tv_training_room_title);
        titleText.setText("模拟带看训练");

        // 设置返回按钮点击事件
        findViewById(R.id.iv_ai_training_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupStartButton() {
        // 开始按钮区域
        RelativeLayout startAreaLayout = findViewById(R.id.rl_start_area);
        int textId = R.id.tv_welcome_text;

        welcomeText = findViewById(textId);
        startButton = findViewById(R.id.tv_start);
        // 开始按钮默认不可用
        startButton.setEnabled(false);
        startButton.setText("开始带看");
        startButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // 取消音频播放
                releaseAudioPlayer();
                // A click before the room is initialized only shows a toast; when init data is
                // still null, the click does nothing else.
                if (!trainingViewModel.initialized) {
                    ToastUtil.showToast("房间创建失败");
                    return;
                }
                // The inner page rejects any of its five credentials that is empty or "0", so the
                // values passed here must be present.
                if (trainingViewModel.initData.getValue() != null) {
                    // 设置跳转到内部房间
                    Intent intent = new Intent(ApproveTrainingActivity.this, ApproveInnerTrainingActivity.class);
                    // 带上必要参数
                    intent.putExtra("roomId",
                            trainingViewModel.initData.getValue().getRoomId());
                    intent.putExtra("appKey",
                            trainingViewModel.initData.getValue().getAppKey());
                    intent.putExtra("token",
                            trainingViewModel.initData.getValue().getToken());
                    intent.putExtra("keUserId", trainingViewModel.initData.getValue().getKeUserId());
                    // pid comes from the init data first, otherwise from this page's own pid
                    // extra. When both are empty it is left out, and the inner page then returns
                    // without starting training.
                    if (!TextUtils.isEmpty(trainingViewModel.initData.getValue().getPid())) {
                        intent.putExtra("pid", trainingViewModel.initData.getValue().getPid());
                    } else {
                        if (!TextUtils.isEmpty(trainingViewModel.getExtraParam())) {
                            intent.putExtra("pid", trainingViewModel.getExtraParam());
                        }
                    }
                    intent.putExtra("userAvatar", AccountManager.getInstance2().getLoginInfo().getUser().getAvatar());
                    // 启动内部训练页面
                    startActivity(intent);

                    // 应用切换动画
                    overridePendingTransition(R.anim.training_approve_enter_anim, R.anim.training_approve_exit_anim);
                }
            }
        });

        welcomeText = findViewById(textId);
    }

    /**
     * 释放播放资源
     */
    private void releaseAudioPlayer() {
        // Checks for null and clears the field, so the calls from completion, the start click and
        // onDestroy do nothing after the first.
        if (audioPlayer != null) {
            audioPlayer.onDestroyed();
            audioPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses with the page and starts again in onResume, as long as the player has
        // not been released.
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
}
