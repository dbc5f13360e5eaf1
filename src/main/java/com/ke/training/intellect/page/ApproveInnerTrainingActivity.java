/*
 * Hosts the inner live training room. It checks the room credentials passed in the launching
 * Intent, stores them in a TimerViewModel and waits until HostDataProvider reports a connection.
 * It then binds the views, starts a LiveRoomManager session and copies the view model's
 * elapsed-time text into a label. The timer starts only when attachLiveController is called, which
 * also creates the IxmeRixManager2 once. User actions go to the host as custom notifications
 * through HostNotifyProvider, and an ApproveInnerEndEvent closes the loading dialog and finishes
 * the page on success. releaseResources stops the timer and frees both live managers, whether
 * reached from onDestroy or from the exit dialog.
 */
package com.ke.training.intellect.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.base.BaseActivity;
import app.ixmerix.IxmeRixManager2;
import app.ixmerix.LiveRoomManager;
import app.calnelio.training.TimerViewModel;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;
import com.bumptech.glide.Glide;
import com.ke.data.process.listener.ConnectListenerAdapter;
import com.ke.data.process.provider.host.HostActionProvider;
import com.ke.data.process.provider.host.HostDataProvider;
import com.ke.data.process.provider.host.HostNotifyProvider;
import com.ke.live.controller.LiveController;
import com.ke.training.R;
import com.ke.training.event.ApproveInnerEndEvent;
import com.ke.training.intellect.model.IntellectTrainingLiveToken;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.router.PluginUtils;
import training.dialog.TempStopDialog;
import training.dialog.TrainingLoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApproveInnerTrainingActivity extends BaseActivity {
    // ========== 布局容器 ==========
    private FrameLayout ixmeRixContainer;
    /**
     * Bound in initView and written by the elapsed-time observer, so initView must run before
     * initTimeData, which is the order startInnerTraining uses.
     */
    private TextView stopTimerView;

    // ========== VIEW MODEL ==========
    private TimerViewModel innerViewModel;
    /**
     * Holds the end dialog while it exists. The click handler builds a dialog only when this is
     * null, and only cancel clears it, so after confirming, further taps open nothing.
     */
    private TempStopDialog endDialog;

    // ========== 数据Provider ==========
    private HostDataProvider hostDataProvider = HostDataProvider.Companion.inst();

    {
        // 初始化宿主动作Provider
        HostActionProvider.Companion.inst();
    }

    /**
     * Instance initializers run in textual order, so the HostActionProvider.inst() block above
     * runs between the hostDataProvider initializer and this one. Its result is discarded, so it
     * is called only for its side effects.
     */
    private HostNotifyProvider hostNotifyProvider = HostNotifyProvider.Companion.inst();

    /**
     * Created lazily by attachLiveController and cleared by releaseResources, so repeated attach
     * calls reuse one manager.
     */
    private IxmeRixManager2 liveControllerBinder; // 直播管理器
    private TrainingLoadingDialog activeDialog = null;
    private LiveRoomManager liveSession; // 直播房间管理

    /**
     * startLiveSession reads the credentials stored by readIntentParams, so this may only run
     * after that returned true, which onCreate ensures before waiting for the connection.
     */
    private void startInnerTraining() {
        // 1. 初始化UI
        initView();
        // 2. 启动关键服务
        startLiveSession(); // 直播服务
        initTimeData();
    }

    /**
     * 启动直播房间服务
     */
    private void startLiveSession() {
        // The null check makes repeated starts harmless: a second call does not create a second
        // room.
        if (liveSession == null) {
            liveSession = new LiveRoomManager(this);

            IntellectTrainingLiveToken liveInfo = new IntellectTrainingLiveToken();

            // readIntentParams stored the extras in shifted slots (keUserId as business type,
            // token as house id, appKey as task id), so these getters give back the original
            // Intent values. Changing either side alone hands the room the wrong credential.
            liveInfo.keUserId = innerViewModel.getBusinessType();
            liveInfo.liveToken = innerViewModel.getHouseId();
            liveInfo.appKey = innerViewModel.getTaskId();
            liveSession.setRoomInfo(liveInfo,innerViewModel.getRoomId());
            liveSession.start();
        }
    }

    // ========== 私有方法：初始化流程 ==========

    /**
     * 1. 解析并验证核心参数
     * @return true=参数有效，false=无效
     */
    private boolean readIntentParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        // 提取核心参数
        String roomId = intent.getStringExtra("roomId");
        String appKey = intent.getStringExtra("appKey");
        String token = intent.getStringExtra("token");
        String keUserId = intent.getStringExtra("keUserId");
        String pid = intent.getStringExtra("pid");

        // 验证有效性（排除占位符"0"）
        boolean isValid = !TextUtils.isEmpty(roomId) && !"0".equals(roomId)
                && !TextUtils.isEmpty(appKey) && !"0".equals(appKey)
                && !TextUtils.isEmpty(token) && !"0".equals(token)
                && !TextUtils.isEmpty(keUserId) && !"0".equals(keUserId) && !TextUtils.isEmpty(pid) && !"0".equals(pid);

        // All five extras must be non-empty and not the literal "0". For example, roomId "0" with
        // everything else set fails here, and the view model is then never created, so
        // innerViewModel stays null.
        if (!isValid) {
            return false;
        }

        // 存储到ViewModel供后续使用
        innerViewModel = ViewModelProviders.of(this).get(TimerViewModel.class);
        // ViewModelProviders scopes the instance to this activity, so this is the same object that
        // startLiveSession, initTimeData and attachLiveController read later.
        innerViewModel.setRoomId(roomId);
        innerViewModel.setTaskId(appKey);
        innerViewModel.setHouseId(token);
        innerViewModel.setBusinessType(keUserId);
        innerViewModel.setLevel(pid);
        return true;
    }

    /**
     * 2. 等待网络连接就绪后启动训练
     */
    private void waitForConnectionThenStart() {
        // When already connected, training starts at once. Otherwise a listener is registered, and
        // when it fires this method runs again, so the isConnected check is repeated rather than
        // relying on the callback alone.
        if (hostDataProvider.isConnected()) {
            Log.d("TrainingActivity", "connected");
            // 网络已连接，直接启动训练
            startInnerTraining();
        } else {
            // 网络未连接，注册监听等待
            hostDataProvider.setConnectListener(new ConnectListenerAdapter() {
                @Override
                public void onConnected(boolean isReConn) {
                    super.onConnected(isReConn);
                    // The callback can arrive after the page has closed; starting then would bind
                    // views and open a live session on a dying activity.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    // 网络就绪后调用自身（完成初始化）
                    waitForConnectionThenStart();
                }
            });
        }
    }

    /**
     * 3. 绑定基础视图
     */
    private void initView() {
        ixmeRixContainer = findViewById(R.id.flt_live_house_container);
        stopTimerView = findViewById(R.id.tv_stop_timer);

        // 模拟客户发起委托
        findViewById(R.id.tv_user_delegate).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                ToastUtil.showToast("客户已收到你的委托申请");
                // The toast is shown locally before custom notification 1000 goes to the host,
                // whatever the host then does.
                hostNotifyProvider.onCustomNotify(1000, "用户代理消息");
            }
        });
        // 结束带看
        findViewById(R.id.ll_end_approve_training).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (endDialog == null) {
                    // The style gives the dialog a translucent theme and a fixed width of 290dp,
                    // converted to pixels for the current screen.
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


                    endDialog = new TempStopDialog.Builder()
                            .setTitle("确定结束带看吗？")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                                .build(style);
                    endDialog.setCallback(new TempStopDialog.Callback2() {
                        @Override
                        public void onCancel() {
                            endDialog = null;
                        }

                        @Override
                        public void onConfirm() {
                            // Confirm only sends code 1001 to the host. The page closes later,
                            // when an ApproveInnerEndEvent with isEndSuccess arrives.
                            hostNotifyProvider.onCustomNotify(1001, "用户结束消息");
                        }
                    });
                    endDialog.show(getSupportFragmentManager());
                }
            }
        });
        // 用户头像
        ImageView userAvatarView = findViewById(R.id.iv_approve_user_avatar);
        // The avatar is optional: when the extra is missing or empty, the ImageView is left as
        // laid out. circleCrop makes Glide draw it as a circle.
        if (getIntent() != null) {
            String userAvatar = getIntent().getStringExtra("userAvatar");
            if (!TextUtils.isEmpty(userAvatar)) {
                Glide.with(userAvatarView).load(userAvatar).circleCrop().into(userAvatarView);
            }
        }
        // The welcome toast is posted on the avatar view's queue and shows 1000 ms later, after
        // initView has returned.
        userAvatarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast("小贝已进场，开始带看吧");
            }
        }, 1000);
    }

    public HostDataProvider getHostDataProvider() {
        return hostDataProvider;
    }

    /**
     * 获取宿主通知服务提供者实例
     *
     * @return HostNotifyProvider 宿主通知服务提供者实例
     */
    public HostNotifyProvider getHostNotifyProvider() {
        return hostNotifyProvider;
    }

    /**
     * 获取直播房间容器
     */
    public FrameLayout getLiveContainer() {
        return ixmeRixContainer;
    }

    /**
     * Dismisses only a dialog that is actually showing, and clears the field only in that case.
     * dismissAllowingStateLoss lets this run even after the activity state has been saved.
     */
    public void dismissActiveDialog() {
        if (activeDialog != null && activeDialog.getDialog() != null && activeDialog.getDialog().isShowing()) {
            activeDialog.dismissAllowingStateLoss();
            activeDialog = null;
        }
    }

    /**
     * The manager is created and started once per activity, but startTimer runs on every call.
     * innerViewModel must already exist, which holds only when readIntentParams succeeded.
     */
    public void attachLiveController(LiveController liveController) {
        if (liveControllerBinder == null) {
            liveControllerBinder = new IxmeRixManager2(this);
            liveControllerBinder.startIxmeRix(liveController);
        }
        // 开启计时
        innerViewModel.startTimer();
    }

    /**
     * 计时初始化
     */
    private void initTimeData() {
        // Observed with this activity as lifecycle owner, so updates arrive only while the page is
        // active and stop on destroy. Empty strings are skipped, so the label keeps the last time
        // shown.
        innerViewModel.elapsedText.observe(ApproveInnerTrainingActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String time) {
                if (!TextUtils.isEmpty(time)) {
                    stopTimerView.setText(time);
                }
            }
        });
    }

    // ========== 事件总线：结束训练事件监听 ==========
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApproveInnerEndEvent(ApproveInnerEndEvent innerEndEvent) {
        // Events can be delivered while the page is closing; skipping them then avoids touching
        // the dialogs of a finishing activity.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        dismissActiveDialog();

        // A failed end only closes the dialog and leaves the room open.
        if (innerEndEvent.isEndSuccess) finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that, when running as a plugin, views are
        // inflated with the app theme.
        if (PluginUtils.isPlugin()) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        // 设置页面布局
        setContentView(R.layout.training_approve_inner_train);

        // 1.参数提取
        if (!readIntentParams()) {
            // With invalid extras the method returns before EventBus registration and before the
            // connection wait, so nothing else on the page starts.
            return;
        }

        // 订阅退出事件
        EventBus.getDefault().register(this);

        // 2.等待网络连接
        waitForConnectionThenStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消订阅
        EventBus.getDefault().unregister(this);
        // releaseResources checks each field for null and clears it, so it does nothing more when
        // the exit dialog already called it.
        releaseResources();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截返回键，触发中断训练流程
            showExitConfirmDialog();
            // Returning true consumes the back key, so the activity stays open. Leaving this way
            // is only possible by confirming the exit dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 释放所有资源
     */
    private void releaseResources() {
        // innerViewModel is null when the extras were invalid, hence the check.
        if (innerViewModel != null) {
            innerViewModel.stopTimer();
        }
        // 释放直播房间资源
        if (liveSession != null) {
            liveSession.release();
            liveSession = null;
        }
        // 释放直播管理器资源
        if (liveControllerBinder != null) {
            liveControllerBinder.release();
            liveControllerBinder = null;
        }
    }

    /**
     * 显示退出训练确认弹窗
     */
    private void showExitConfirmDialog() {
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
        TempStopDialog stopDialog = new TempStopDialog.Builder()
                .setTitle("此时退出没有成绩，是否继续？")
                .setConfirmText("退出训练")
                .setCancelText("继续训练")
                .build(style);

        stopDialog.setCallback(new TempStopDialog.Callback2() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Sends code 1003 to the host, releases the timer and managers at once, then
                // finishes. onDestroy later finds both managers already null.
                getHostNotifyProvider().onCustomNotify(1003, "用户中断训练");
                releaseResources();
                finish();
            }
        });
        stopDialog.show(getSupportFragmentManager());
    }

}
