/*
 * Process-wide singleton that owns one background handler thread and routes every websocket action
 * (start, stop, reconnect, send) through it to WebSocketManager. Telemetry calls build a JSON
 * command string and either post it to that thread when the socket is Connected or park it in
 * mDelayMessages. A connect result is bounced to the main thread, where the server config is
 * stored and broadcast locally, a ping loop is restarted and the parked messages are flushed. The
 * ping loop reschedules itself on the service thread and requests reconnects with growing gaps
 * while the status is Failure. init must run first, because mServiceHandler stays null until its
 * thread is ready.
 */
package com.cydetec.common.vr.server;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.base.VrBaseInProcess;
import com.cydetec.common.vr.bean.ExtraDataBean;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.keep.ActionCommand;
import com.cydetec.common.vr.net.keep.BridgeCommand;
import com.cydetec.common.vr.net.keep.Command;
import com.cydetec.common.vr.net.keep.CommandResult;
import com.cydetec.common.vr.net.keep.ConnectionHandler;
import com.cydetec.common.vr.net.keep.ConnectionStatus;
import com.cydetec.common.vr.net.keep.DigCommand;
import com.cydetec.common.vr.net.keep.ExceptionCommand;
import com.cydetec.common.vr.net.keep.JsCommand;
import com.cydetec.common.vr.net.keep.SystemInfoCommand;
import com.cydetec.common.vr.net.keep.VoiceQualityCommand;
import com.cydetec.common.vr.net.keep.VoiceVolumeCommand;
import com.cydetec.common.vr.net.keep.WebSocketManager;
import com.cydetec.common.vr.util.BatteryUtil;
import com.cydetec.common.vr.util.IntenetUtil;
import com.cydetec.common.vr.util.MemoryUtils;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.util.NetQualityUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class KeepAliveService implements ConnectionHandler {

    /**
     * Message what codes handled by ServiceHandler; a caller building its own Message for
     * sendMessage must use one of these, since any other code falls to the default case and is
     * ignored.
     */
    public static final int SERVICE_ACTION_START = 10000;
    public static final int SERVICE_ACTION_STOP = 10001;
    public static final int SERVICE_ACTION_SEND_MESSAGE = 10002;
    public static final int SERVICE_ACTION_RECONNECT = 10003;
    private ServiceHandler mServiceHandler;
    public static final String TAG = KeepAliveService.class.getSimpleName();
    /**
     * Handled only by MainHandler for connect results; it lives in a separate switch from the
     * service codes, so the two sets never meet.
     */
    private static final int ON_CONNECT = 1;
    private Handler mMainHandler = new MainHandler(Looper.getMainLooper());
    private String mConnectionId;
    private HandlerThread mHandlerThread;
    /**
     * Messages held while the socket is not Connected, flushed in insertion order by
     * processDelayMessage after a connect. Copy-on-write because public methods add to it from
     * their callers' threads while the main thread drains it.
     */
    private List<Message> mDelayMessages = new CopyOnWriteArrayList<>();
    /**
     * Index into mRetryCount of the next reconnect gap; reset to 0 on each Connected ping tick.
     */
    private volatile int mCur = 0;
    /**
     * Ping loop generation, only touched on the service thread. A loop whose generation no longer
     * matches ends on its next tick.
     */
    private int mLoopGen = 0;
    /**
     * Reconnect gaps counted in ping ticks: while the loop sees Failure, reconnects fire after 1,
     * then 2, 4, 6, 8 and 10 further ticks. Once all six are used the Failure branch no longer
     * matches and the loop stops rescheduling.
     */
    private static final int[] mRetryCount = {1, 2, 4, 6, 8, 10};
    /**
     * Seconds from the server's ws config; delayStop() waits this plus one.
     */
    private int mLifeCycleTimer = 0;
    /**
     * Passed to NetQualityUtils.netCheck on each Connected ping tick; null until the first config
     * arrives.
     */
    private String mNetCheckLink = null;
    private String mWsUrl;
    /**
     * Both voice flags stay false until a config arrives, so uploadMessage drops every voice
     * upload before then.
     */
    private boolean mVoiceRateEnable;
    private boolean mVoiceVolumeEnable;
    private int mVoiceVolumeInterval;


    /**
     * True at 200 or more queued messages. Only recordException, recordDigForJs, recordBridge and
     * uploadMessage consult it, dropping the new message rather than queueing it.
     */
    private boolean checkDelayIsMax() {
        return mDelayMessages != null && mDelayMessages.size() >= 200;
    }

    /**
     * Initialization-on-demand holder: the JVM creates the instance once, on the first getInstance
     * call, without explicit locking.
     */
    private static class Holder {
        private static KeepAliveService instance = new KeepAliveService();
    }


    public static KeepAliveService getInstance() {
        return Holder.instance;
    }

    private KeepAliveService() {
    }

    /**
     * mServiceHandler is assigned on the new thread from onLooperPrepared, so it is only usable
     * after serviceThreadCallBack.onThreadOk fires. Calling init again starts another thread and
     * replaces the handler.
     */
    public void init(final ServiceThreadCallBack serviceThreadCallBack) {
        mHandlerThread = new ServiceHandlerThread(TAG, new ServiceThreadCallBack() {
            @Override
            public void onThreadOk() {
                mServiceHandler = new ServiceHandler(mHandlerThread.getLooper());
                if (null != serviceThreadCallBack) {
                    serviceThreadCallBack.onThreadOk();
                }
            }
        });
        mHandlerThread.start();
    }

    /**
     * Only queues a close request; the service thread skips it when the socket is already Closed
     * or Closing.
     */
    public void stop() {
        if (mServiceHandler == null) {
            VrLog.log("mServiceHandler == null");
            return;
        }
        Message message = Message.obtain();
        message.what = SERVICE_ACTION_STOP;
        mServiceHandler.sendMessage(message);
    }


    /**
     * mWsUrl is stored before posting, so getWsUrl returns the latest requested URL even before
     * the connect runs.
     */
    public void start(String wsUrl) {
        if (mServiceHandler == null) {
            VrLog.log("mServiceHandler == null");
            return;
        }
        mWsUrl = wsUrl;
        Message message = Message.obtain();
        message.what = SERVICE_ACTION_START;
        message.obj = wsUrl;
        mServiceHandler.sendMessage(message);
    }

    public void reConnect() {
        if (mServiceHandler == null) {
            VrLog.log("mServiceHandler == null");
            return;
        }
        Message message = Message.obtain();
        message.what = SERVICE_ACTION_RECONNECT;
        mServiceHandler.sendMessage(message);
    }

    /**
     * Unlike the record methods, this queues the caller's Message with no 200 limit when the
     * socket is down. When alive the Message is sent as is, so its what must be a service code.
     */
    public void sendMessage(Message message) {
        if (!isWebSocketAlive()) {
            // 将要发送的消息放到消息队列里
            mDelayMessages.add(message);
            VrLog.log("webSocket not alive :" + mDelayMessages.size());
            return;
        }
        mServiceHandler.sendMessage(message);
    }

    /**
     * Builds an exception command from the event and category and sends or queues it; a null or
     * empty desc becomes an empty string.
     */
    public void recordException(String action, String category, String desc) {
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }
        ExceptionCommand exceptionCommand = ExceptionCommand.newBuilder()
                .event(action)
                .data(ExceptionCommand.ExceptionData.newBuilder()
                        .action(category)
                        .desc(desc)
                        .build())
                .build();
        Message message = new Message();
        message.what = SERVICE_ACTION_SEND_MESSAGE;
        message.obj = exceptionCommand.toString();
        if (!isWebSocketAlive()) {
            if (checkDelayIsMax()) {
                VrLog.log("mDelayMessages too large cancel :" + message.obj);
                return;
            }
            mDelayMessages.add(message);
            VrLog.log("webSocket not alive :" + mDelayMessages.size());
            return;
        }
        VrLog.log("webSocket recordException what:" + message.what + " obj: " + message.obj);
        mServiceHandler.sendMessage(message);
    }

    /**
     * Reads the event and data query parameters from the URI; a missing event becomes jsupload and
     * missing data an empty string. For example ?event=click&data=x sends event click with data x.
     */
    public void recordDigForJs(Uri uri) {
        if (uri == null) {
            return;
        }
        String event = uri.getQueryParameter("event");
        String data = uri.getQueryParameter("data");
        if (TextUtils.isEmpty(event)) {
            event = "jsupload";
        }
        if (TextUtils.isEmpty(data)) {
            data = "";
        }
        JsCommand jsCommand = JsCommand.JsCommandBuilder.aJsCommand()
                .withEvent(event)
                .withData(data)
                .build();
        Message message = new Message();
        message.what = SERVICE_ACTION_SEND_MESSAGE;
        message.obj = jsCommand.toString();
        if (!isWebSocketAlive()) {
            if (checkDelayIsMax()) {
                VrLog.log("mDelayMessages too large cancel :" + message.obj);
                return;
            }
            mDelayMessages.add(message);
            VrLog.log("webSocket not alive :" + mDelayMessages.size());
            return;
        }
        VrLog.log("webSocket recordDigForJs what:" + message.what + " obj: " + message.obj);
        mServiceHandler.sendMessage(message);
    }

    /**
     * Sends a jsbridge event carrying type and desc, queued under the 200 cap when the socket is
     * down.
     */
    public void recordBridge(String type, String desc) {
        BridgeCommand bridgeCommand = BridgeCommand.newBuilder()
                .event("jsbridge")
                .data(BridgeCommand.BridgeData.newBuilder().type(type).desc(desc).build()).build();
        Message message = new Message();
        message.what = SERVICE_ACTION_SEND_MESSAGE;
        message.obj = bridgeCommand.toString();
        if (!isWebSocketAlive()) {
            if (checkDelayIsMax()) {
                VrLog.log("mDelayMessages too large cancel :" + message.obj);
                return;
            }
            mDelayMessages.add(message);
            VrLog.log("webSocket not alive :" + mDelayMessages.size());
            return;
        }
        VrLog.log("webSocket recordBridge what:" + message.what + " obj: " + message.obj);
        mServiceHandler.sendMessage(message);
    }

    /**
     * Sends a webview event with the action code and key; when the socket is down it is queued
     * without the cap check.
     */
    public void recordAction(int action, String key) {
        Message message = Message.obtain();
        message.what = SERVICE_ACTION_SEND_MESSAGE;
        message.obj = ActionCommand.newBuilder()
                .event("webview")
                .data(ActionCommand.ActionData.newBuilder()
                        .action(action)
                        .extra(ExtraDataBean.newBuilder()
                                .key(key)
                                .build())
                        .build())
                .build().toString();
        if (!isWebSocketAlive()) {
            mDelayMessages.add(message);
            VrLog.log("webSocket not alive :" + mDelayMessages.size() + " is added to delayMessages");
            return;
        }
        mServiceHandler.sendMessage(message);
    }

    /**
     * Puts digId into the caller's map before serializing, so the caller's map holds that entry
     * afterwards; a null map drops the event.
     */
    public void digAction(String action, String digId, Map<String, String> data) {
        if (data == null) {
            VrLog.log("webSocket digAction actions == null");
            return;
        }
        data.put("digId", digId);
        Message message = Message.obtain();
        message.what = SERVICE_ACTION_SEND_MESSAGE;
        message.obj = DigCommand.newBuilder()
                .event(action)
                .data(new JSONObject(data))
                .build().toString();
        if (!isWebSocketAlive()) {
            mDelayMessages.add(message);
            VrLog.log("webSocket not alive :" + mDelayMessages.size() + " is added to delayMessages");
            return;
        }
        mServiceHandler.sendMessage(message);
    }

    public void digRtc(String digId, Map<String, String> data) {
        digAction("rtc", digId, data);
    }

    public String getConnectionId() {
        return mConnectionId;
    }


    public interface ServiceThreadCallBack {
        void onThreadOk();
    }

    /**
     * Called by WebSocketManager on connect; hands the result to the main looper so mConnectionId
     * and the config fields are written on the main thread.
     */
    @Override
    public void onConnect(CommandResult commandResult) {
        Message message = Message.obtain();
        message.what = ON_CONNECT;
        message.obj = commandResult;
        mMainHandler.sendMessage(message);
    }

    @Override
    public void onMessage(CommandResult commandResult) {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onFailure() {

    }

    /**
     * Runs on the main thread. For ON_CONNECT it stores the connection id and, only when a ws
     * config is present, the config values, the broadcast and the ping loop restart. Queued
     * messages are flushed even when the result carries no data.
     */
    private void handleMainMessage(Message msg) {
        switch (msg.what) {
            case ON_CONNECT:
                CommandResult commandResult = (CommandResult) msg.obj;
                if (commandResult.getData() != null) {
                    mConnectionId = commandResult.getData().getConnection_id();
                    if (commandResult.getData().getWs_config() != null) {
                        mLifeCycleTimer = commandResult.getData().getWs_config().getApp_ws_life_cycle();
                        mNetCheckLink = commandResult.getData().getWs_config().getCdn_file_link();
                        mVoiceRateEnable = commandResult.getData().getWs_config().isVoice_rate_enable();
                        mVoiceVolumeEnable = commandResult.getData().getWs_config().isVoice_volume_enable();
                        mVoiceVolumeInterval = commandResult.getData().getWs_config().getVoice_volume_interval();
                        sendBroadToConfigChange();
                        // Ping loop starts with count 0. Each successful connect starts a new
                        // generation, so an older loop ends on its next tick.
                        final int pingInterval = commandResult.getData().getWs_config().getPing_interval();
                        // Posted so mLoopGen changes only on the service thread, where
                        // loopMessage's ticks read it.
                        mServiceHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLoopGen++;
                                loopMessage(pingInterval, 0);
                            }
                        });
                    }
                }
                processDelayMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Created once by the first delayStop and reused, so clearDelayStop can remove it by identity.
     */
    private Runnable mDelayStopRunnable = null;

    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleMainMessage(msg);
        }
    }

    /**
     * onLooperPrepared runs on the new thread after its Looper exists, so the handler built in the
     * callback gets a live looper.
     */
    private class ServiceHandlerThread extends HandlerThread {

        private final ServiceThreadCallBack mServiceThreadCallBack;

        public ServiceHandlerThread(String name, ServiceThreadCallBack serviceThreadCallBack) {
            super(name);
            mServiceThreadCallBack = serviceThreadCallBack;
        }

        @Override
        protected void onLooperPrepared() {
            if (null != mServiceThreadCallBack) {
                mServiceThreadCallBack.onThreadOk();
            }
        }
    }

    /**
     * Runs on the service thread, so every connect, close, send and reconnect requested through
     * messages is serialized there.
     */
    private class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            VrLog.log("webSocket handleMessage: " + msg.what + " :" + msg.obj);
            switch (msg.what) {
                case SERVICE_ACTION_START:
                    String url = (String) msg.obj;
                    //connect websocket
                    WebSocketManager.getInstance().connect(url, KeepAliveService.getInstance());
                    break;
                case SERVICE_ACTION_STOP:
                    // Return skips close when the socket is already closing or closed.
                    if (WebSocketManager.getInstance().getStatus() == ConnectionStatus.Closed
                            || WebSocketManager.getInstance().getStatus() == ConnectionStatus.Closing) {
                        return;
                    }
                    WebSocketManager.getInstance().close();
                    break;
                case SERVICE_ACTION_SEND_MESSAGE:
                    String json = (String) msg.obj;
                    WebSocketManager.getInstance().send(json);
                    break;
                case SERVICE_ACTION_RECONNECT:
                    WebSocketManager.getInstance().reConnect();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Schedules one tick time seconds later on the service thread; a tick that continues schedules
     * the next one. count is the number of Failure ticks since the last reconnect request.
     */
    public void loopMessage(final int time, final int count) {
        // Captured now so a tick from an earlier generation sees a mismatch and exits.
        final int gen = mLoopGen;
        try {
            mServiceHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (gen != mLoopGen) {
                        return;
                    }
                    int internal = count;
                    ConnectionStatus status = WebSocketManager.getInstance().getStatus();
                    // Init, Closed and Closing end the loop without rescheduling; a later connect
                    // starts a new one.
                    if (status == ConnectionStatus.Init || status == ConnectionStatus.Closed
                            || status == ConnectionStatus.Closing) {
                        VrLog.log("loopMessage status ~ " + status);
                        return;
                    } else if (status == ConnectionStatus.Connected) {
                        // Success resets the retry ladder, so a later failure starts again from
                        // the 1-tick gap.
                        mCur = 0;
                        Message message = Message.obtain();
                        message.what = SERVICE_ACTION_SEND_MESSAGE;
                        message.obj = SystemInfoCommand.newBuilder()
                                .event("ping")
                                .data(SystemInfoCommand.DataBean.newBuilder()
                                        .net_quality(SystemInfoCommand.DataBean.NetQualityBean.newBuilder()
                                                .score(NetQualityUtils.getDownSpeed()).build())
                                        .net_type(SystemInfoCommand.DataBean.NetTypeBean.newBuilder()
                                                .type(IntenetUtil.getNetworkState()).build())
                                        .battery(SystemInfoCommand.DataBean.BatteryBean.newBuilder()
                                                .leave(BatteryUtil.batteryLevel()).build())
                                        .memory(SystemInfoCommand.DataBean.MemoryBean.newBuilder()
                                                .leave(MemoryUtils.getMemoryLeft())
                                                .used(MemoryUtils.getMemoryInfo()).build())
                                        .build())
                                .build().toString();

                        //记录内存 电量信息
                        sendMessage(message);
                        NetQualityUtils.netCheck(mNetCheckLink);
                        // Connected ticks always restart the failure count at 0.
                        loopMessage(time, 0);
                    } else if (status == ConnectionStatus.Failure && mRetryCount.length > mCur) {
                        // With time 10 and mCur 1: a tick with count 0 gives 1, not 2, so count
                        // becomes 1; the next tick gives 2, which matches, so a reconnect is
                        // requested 20 seconds after the previous one and mCur becomes 2.
                        if (internal + 1 == mRetryCount[mCur]) {
                            KeepAliveService.this.reConnect();
                            mCur++;
                            internal = 0;
                        } else {
                            internal = internal + 1;
                        }
                        loopMessage(time, internal);
                    }

                }
            }, time * 1000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only Connected counts as alive; every other status sends messages into the delay queue.
     */
    public boolean isWebSocketAlive() {
        return WebSocketManager.getInstance().getStatus() == ConnectionStatus.Connected;
    }

    /**
     * Schedules stop() on the service thread after delay seconds. Each call posts the same
     * runnable again without removing earlier posts, and clearDelayStop cancels all pending posts
     * of it.
     */
    public void delayStop(final int delay) {
        if (mServiceHandler == null) {
            VrLog.log("mServiceHandler == null");
            return;
        }
        VrLog.log("delayStop delay: " + delay);
        if (mDelayStopRunnable == null) {
            mDelayStopRunnable = new Runnable() {
                @Override
                public void run() {
                    VrLog.log("delayStop delay: " + delay + "s ok");
                    KeepAliveService.this.stop();
                }
            };
        }

        mServiceHandler.postDelayed(mDelayStopRunnable, delay * 1000);
    }

    public void clearDelayStop() {
        if (mServiceHandler == null) {
            VrLog.log("mServiceHandler == null");
            return;
        }
        if (mDelayStopRunnable != null) {
            mServiceHandler.removeCallbacks(mDelayStopRunnable);
        }
    }

    /**
     * Called on the main thread after a connect; hands queued Messages to the service handler in
     * insertion order, one per recursive call, until the list is empty. They are sent without
     * checking the current socket status.
     */
    public void processDelayMessage() {
        if (mServiceHandler == null) {
            VrLog.log("mServiceHandler == null.. no way");
            return;
        }
        if (mDelayMessages.size() == 0) {
            return;
        }
        // Taking the head keeps send order; the same object is then removed by reference.
        Message message = mDelayMessages.get(0);
        mServiceHandler.sendMessage(message);
        mDelayMessages.remove(message);
        processDelayMessage();
    }


    /**
     * Waits one second past the server life cycle, e.g. a life cycle of 30 gives a 31 second
     * delay; before any config arrives it is 1 second.
     */
    public void delayStop() {
        delayStop(mLifeCycleTimer + 1);
    }

    public String getWsUrl() {
        return mWsUrl;
    }

    /**
     * A command equal to UPLOAD_VOICE_RATE sends a live_voice_rate event and any other command a
     * live_voice_volume event; each is dropped without logging when its server flag is off.
     */
    public void uploadMessage(int command, String data, int roomId, String clientTime) {
        VrLog.log("webSocket uploadMessage for rtc command:" + command + " data: " + data + " roomId: " + roomId);
        Message message = new Message();
        message.what = SERVICE_ACTION_SEND_MESSAGE;
        if (command == Command.UPLOAD_VOICE_RATE.getVal()) {
            if (!mVoiceRateEnable) return;
            VoiceQualityCommand voiceQualityCommand = VoiceQualityCommand.newBuilder()
                    .event("live_voice_rate")
                    .clientTime(clientTime)
                    .data(VoiceQualityCommand.VoiceQualityData.newBuilder()
                            .roomId(roomId)
                            .rate(data).build())
                    .build();
            message.obj = voiceQualityCommand.toString();

        } else {
            if (!mVoiceVolumeEnable) return;
            VoiceVolumeCommand voiceVolumeCommand = VoiceVolumeCommand.newBuilder()
                    .event("live_voice_volume")
                    .clientTime(clientTime)
                    .data(VoiceVolumeCommand.VoiceVolumeData.newBuilder()
                            .roomId(roomId)
                            .volume(data).build())
                    .build();
            message.obj = voiceVolumeCommand.toString();
        }
        if (!isWebSocketAlive()) {
            if (checkDelayIsMax()) {
                VrLog.log("mDelayMessages too large cancel :" + message.obj);
                return;
            }
            mDelayMessages.add(message);
            VrLog.log("webSocket not alive :" + mDelayMessages.size());
            return;
        }
        VrLog.log("webSocket recordBridge what:" + message.what + " obj: " + message.obj);
        mServiceHandler.sendMessage(message);
    }

    /**
     * Prefers the in-process context with WebViewInProcessService's action, falls back to VrBase's
     * context with WebViewServer's action, and sends nothing if both contexts are null. The intent
     * carries the code under key and, under value, a Message whose Bundle holds the three voice
     * settings.
     */
    private void sendBroadToConfigChange() {
        Context context = VrBaseInProcess.getApplicationContext();
        String action = WebViewInProcessService.ACTION;
        if (context == null) {
            context = VrBase.getApplicationContext();
            action = WebViewServer.ACTION;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("key", 100003);
        Message message = MessageUtils.fillMsg(100003);
        Bundle bundle = new Bundle();
        bundle.putBoolean("VoiceRateEnable", mVoiceRateEnable);
        bundle.putInt("VoiceVolumeInterval", mVoiceVolumeInterval);
        bundle.putBoolean("VoiceVolumeEnable", mVoiceVolumeEnable);
        message.setData(bundle);

        intent.putExtra("value", message);
        if (context != null) {
            VrLog.log("broadcast insertEvent: " + Thread.currentThread());
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(intent);
        }
    }
}
