/*
 * Base activity that connects in-process to WebViewServer, forwards messages to it, and routes
 * server replies to callbacks registered per message code or per orionTarget. Three message codes
 * are diverted to VrActivityForResult instead of the server. Lifecycle events are recorded with
 * KeepAliveService. A static list of open instances decides when keep-alive may be stopped with a
 * delay. A static open timestamp rejects a second instance created within two seconds of the last
 * accepted one. When log analysis is enabled, chromium GL context-loss errors are reported once
 * per instance through the render crash callback.
 */
package com.cydetec.common.vr.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.common.vr.base.OnHandlerActionListener;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.base.VrBaseInProcess;
import com.cydetec.common.vr.base.VrConfigManager;
import com.cydetec.common.vr.base.VrLogic;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.loginfo.LogInfoManager;
import com.cydetec.common.vr.loginfo.LogLine;
import com.cydetec.common.vr.net.api.request.ApiRequest;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.rtc.net.api.RtcUri;
import com.cydetec.common.vr.server.KeepAliveService;
import com.cydetec.common.vr.server.WebViewServer;
import com.cydetec.common.vr.util.MessageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 连接WebViewServer、转发消息并记录保活动作的基础Activity
 */

public class VrBaseWebViewActivity extends FragmentActivity implements Connector.ConnectListener, OnHandlerActionListener {

    public static final String TAG = VrBaseWebViewActivity.class.getName();
    /**
     * Action ids passed to KeepAliveService.recordAction to mark entering, leaving, going to the
     * background and coming to the front.
     */
    private static final int ACTION_USER_IN = 1;
    public static final int ACTION_USER_OUT = 2;
    private static final int ACTION_USER_IN_BACK = 3;
    private static final int ACTION_USER_IN_FRONT = 4;
    public static final int MESSAGE_QUEST_CODE = 20151;
    private static final int RESPONSE_OK = 0;
    /**
     * Shared by all instances and updated only when an instance is accepted, so rejected attempts
     * do not extend the two-second window.
     */
    private static long sLastOpenTimestamp;

    private Connector.ClientConnector mClient = null;

    /**
     * Keyed either by the message code a request was sent with or by an orionTarget number; a
     * later registration with the same key replaces the earlier one.
     */
    private Map<Integer, CallBack> mCallBacks = new HashMap<>();

    /**
     * Static and copy-on-write, so every open instance shares it and removal during iteration is
     * safe; only onDetach removes entries.
     */
    private static final List<Activity> mActivitys = new CopyOnWriteArrayList<>();
    private boolean isConnected;
    private boolean mAutoFinish;

    /**
     * Limits the render crash report to one per instance.
     */
    private boolean hasReportRenderCrash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAutoFinish = false;
        VrLog.log("webSocket send message: {\"data\":{\"action\"~onCreate: " + this + "  mAutoFinish:" + mAutoFinish);
        long now = System.currentTimeMillis();
        // Example: the previous accepted open was at 10,000 ms. A new one at 11,500 ms gives 1,500
        // < 2000 and is finished at once. One at 12,100 ms gives 2,100 and is accepted.
        if (now - sLastOpenTimestamp < 2000) {
            VrLog.log("webSocket send message: {\"data\":{\"action\"~onCreate FAIL: " + this + "  mAutoFinish:" + mAutoFinish);
            // 标记自动关闭，后续生命周期中据此过滤
            mAutoFinish = true;
            finish();
            return;
        }

        sLastOpenTimestamp = System.currentTimeMillis();
        // Every reply pushed by the server arrives through onReceiveServerMessage, so subclasses
        // hook replies there.
        mClient = new ClientInProcess(this) {
            @Override
            public void onReceiveMessageFromServer(Message msg) {
                onReceiveServerMessage(msg);
            }
        }.connect(WebViewServer.class, this).keepConnect(false);
        mCallBacks.clear();
        mActivitys.add(this);
        KeepAliveService.getInstance().recordAction(ACTION_USER_IN, "onCreate");

        if (VrBase.isEnableLogAnalysis()) {
            LogInfoManager.getInstance().registerListener(new LogInfoManager.OnLogCatchListener() {
                @Override
                public void onLogCatch(List<LogLine> logLines) {
                    if (hasReportRenderCrash) {
                        return;
                    }

                    // Only the first line of each batch is examined, and it must be at least ERROR
                    // level.
                    if (logLines.get(0).getLogLevel() < Log.ERROR) {
                        return;
                    }
                    if (logLines.get(0).getOriginalLine().contains("E/chromium")) {
                        String originalLine = logLines.get(0).getOriginalLine();
                        if (originalLine.contains("Offscreen context lost via ARB/EXT_robustness")
                                || originalLine.contains("GL_UNKNOWN_CONTEXT_RESET_KHR")
                                || originalLine.contains("Context reset detected after MakeCurrent")) {
                            hasReportRenderCrash = true;  // 保证一次创建只有一次回调
                            KeepAliveService.getInstance().recordAction(ACTION_USER_IN, "onRenderCrash");
                            if (VrBase.getWebViewRenderCrashCallback() != null) {
                                VrBase.getWebViewRenderCrashCallback().onCrash();
                            }
                        }
                    }
                }
            });
            LogInfoManager.getInstance().start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity becomes the in-process handler listener only once the server connection is
        // up and VrBaseInProcess is initialised; each resume takes the listener over again.
        if (isConnected && VrBaseInProcess.isInit()) {
            VrBaseInProcess.setOnHandlerActionListener(this);
        }
        VrLog.log("~onResume");
        if (!mAutoFinish) {
            KeepAliveService.getInstance().recordAction(ACTION_USER_IN_FRONT, "onResume");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        VrLog.log("~onStart");
        KeepAliveService.getInstance().recordAction(ACTION_USER_IN_FRONT, "onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        VrLog.log("~onPause");
        if (!mAutoFinish) {
            KeepAliveService.getInstance().recordAction(ACTION_USER_IN_BACK, "onPause");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        VrLog.log("~onStop");
        if (!mAutoFinish) {
            KeepAliveService.getInstance().recordAction(ACTION_USER_IN_BACK, "onStop");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeepAliveService.getInstance().recordAction(ACTION_USER_OUT, "keyclose");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VrLog.log("webSocket send message: {\"data\":{\"action\"~onDestroy: " + this + "  mAutoFinish:" + mAutoFinish);
        if (!mAutoFinish) {
            KeepAliveService.getInstance().recordAction(ACTION_USER_IN_BACK, "onDestroy");
            // Stops the shared log manager even though other instances may still be open. An
            // auto-finished instance never started it, so it leaves it to the open one.
            LogInfoManager.getInstance().stop();
        }
    }

    /**
     * Disconnects the client, drops all callbacks, and leaves the shared list; when the last
     * instance leaves, keep-alive is scheduled to stop rather than stopped at once.
     */
    private void onDetach(boolean all) {
        VrLog.log("onDetach webSocket ~" + all);
        if (mClient != null) {
            mClient.unConnect(all);
            mClient = null;
        }
        mCallBacks.clear();
        mActivitys.remove(this);
        // 所有Activity都移除后，延迟停止保活
        if (mActivitys.isEmpty()) {
            KeepAliveService.getInstance().delayStop();
        }
    }

    @Override
    public Message action(Message msg) {
        return sendMessageWithReturn(msg);
    }

    /**
     * The callback is stored after the synchronous send returns, under the request's own code, so
     * it catches only replies arriving later with that code.
     */
    @Override
    public Message actionWithCallBack(Message msg, CallBack callBack) {
        Message ret = sendMessageWithReturn(msg);
        if (callBack != null) {
            mCallBacks.put(msg.what, callBack);
        }
        return ret;
    }

    @Override
    public void doCloseForSmall() {
        onDetach(false);
    }

    /**
     * Only onClose(false) detaches here, and it passes true to unConnect; onClose(true) does
     * nothing in this class.
     */
    @Override
    public void onClose(boolean all) {
        if (!all) {
            onDetach(true);
        }
    }

    @Override
    public void onConnected(boolean fromCache) {
        SdkConfig config = VrConfigManager.getInstance().getSdkConfig();
        VrLog.log("connected WebViewServer ~" + config);
        // A missing config, or one whose code is not 0, triggers a refetch; on success the server
        // release is checked before the token and keep service are initialised, and a failure is
        // ignored.
        if (config == null || config.getCode() != RESPONSE_OK) {
            VrConfigManager.getInstance().reInitConfig(new ApiRequest.RequestCallBack<SdkConfig>() {
                @Override
                public void onSuccess(SdkConfig sdkConfig) {
                    judgeNotifyAppTheServerChanged(sdkConfig);
                    VrBaseInProcess.initToken();
                    VrBaseInProcess.initKeepService();
                }

                @Override
                public void onFail(Throwable throwable) {
                }
            });
        } else {
            SdkConfig.DataBean data = config.getData();
            // Keep-alive is restarted at the configured websocket endpoint when the socket is down
            // or the user has changed.
            if (data != null
                    && data.getWebsocket() != null
                    && (!KeepAliveService.getInstance().isWebSocketAlive() || VrBaseInProcess.userChanged())) {
                KeepAliveService.getInstance().stop();
                KeepAliveService.getInstance().start(data.getWebsocket().getEndpoint());
            }
            // 进入一个Activity时，取消延迟关闭
            if (KeepAliveService.getInstance().isWebSocketAlive()) {
                KeepAliveService.getInstance().clearDelayStop();
            }
        }
        // Set once either branch has run, even while a config refetch is still pending.
        isConnected = true;
    }

    /**
     * 保证服务器环境切换正常的兼容处理
     */
    private void judgeNotifyAppTheServerChanged(SdkConfig config) {
        if (config != null) {
            VrLog.log("fetchConfig: " + config);
            SdkConfig.DataBean dataBean = config.getData();
            if (dataBean != null) {
                SdkConfig.DataBean.HttpBean httpBean = dataBean.getHttp();
                if (httpBean != null) {
                    String serverRelease = httpBean.getCore();
                    // Acts only when a non-empty release differs from the current one; it is then
                    // stored and announced to the server as code 200038, which goes through the
                    // normal client path.
                    if (!TextUtils.isEmpty(serverRelease) && !TextUtils.equals(serverRelease, RtcUri.getServerRelease())) {
                        RtcUri.setServerRelease(serverRelease);
                        VrLog.log("getServerRelease: " + RtcUri.getUriBase(false));
                        Message msg = MessageUtils.fillMsg(200038, serverRelease);
                        sendMessageWithReturn(msg);
                    }
                }
            }
        }
    }

    @Override
    public void onConnectDied() {
        VrLog.log("died WebViewServer ~");
    }

    @Override
    public void onDisconnected(boolean fromCache) {
        VrLog.log("disconnected WebViewServer ~");
    }

    protected void onReceiveServerMessage(final Message msg) {
        if (msg != null) {
            // A reply goes first to a callback registered under its own code; otherwise it goes to
            // one registered under its orionTarget, which matches the number FakeWebView writes
            // into its messages. A missing orionTarget reads as 0.
            CallBack callBack = mCallBacks.get(msg.what);
            VrLog.log("onReceiveServerMessage: (" + msg.what + " callBack: " + callBack);
            if (callBack != null) {
                callBack.back(msg);
            } else {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int orionTarget = bundle.getInt("orionTarget");
                    CallBack callBackDelegate = mCallBacks.get(orionTarget);
                    VrLog.log("onReceiveServerMessage: (" + msg.what + " orionCallBack: " + callBackDelegate);
                    if (callBackDelegate != null) {
                        callBackDelegate.back(msg);
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget send that drops the message, with a log line, once the client has been
     * detached.
     */
    protected void sendMessage(Message msg) {
        if (mClient != null) {
            mClient.sendMessage(msg);
        } else {
            VrLog.log("client lost ! no message send: " + msg.what);
        }
    }

    protected Message sendMessageWithReturn(Message msg) {
        // These three codes are handled by VrActivityForResult: the message value decides
        // forceClose, REORDER_TO_FRONT reuses a running instance through onNewIntent, and the
        // method returns null because any result arrives later through onActivityResult.
        if (msg.what == 200013
                || msg.what == 200012
                || msg.what == 200009) {
            String topic = MessageUtils.getMsgVal(msg);
            Bundle bundle = msg.getData();
            bundle.putInt("what", msg.what);
            bundle.putBoolean("forceClose", VrLogic.isActivityAutoCloseProcessIt(topic));
            Intent intent = new Intent(this, VrActivityForResult.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2457);
            return null;
        } else {
            if (mClient != null) {
                VrLog.log("on send Message: " + msg.what);
                // Other codes go to the connected client, and its return value is passed back
                // unchanged; after detach the method returns null.
                return mClient.sendMessageWithReturn(msg);
            } else {
                VrLog.log("client lost ! no message send: " + msg.what);
                return null;
            }
        }
    }
}
