/*
 * Runs a service that connects as a client to WebViewInProcessService and relays work between the
 * two. When connected, it sends its static string under code 99999. Broadcast keys 100000 and
 * 100002 are wrapped in Messages and forwarded to the peer. Synchronous requests with codes above
 * 200000 go to ClientMessageProcessor, and code 100001 is answered with a room id parameter. A
 * local "com.rs.vr.close_activity" broadcast is sent on to the peer as code 200032, and an
 * incoming 200033 is turned into a local "com.rs.vr.on_close_activity" broadcast.
 */
package com.cydetec.common.vr.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.base.OnHandlerActionListener;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.client.ClientInProcess;
import com.cydetec.common.vr.client.ClientMessageProcessor;
import com.cydetec.common.vr.client.Connector;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.rtc.dig.DigUtil;
import com.cydetec.common.vr.util.MessageUtils;

public class WebViewServer extends ServerInProcess implements Connector.ConnectListener {
    public static final String ACTION = WebViewServer.class.getCanonicalName();
    private Connector.ClientConnector mClient = null;
    /**
     * Kept so the same receiver instance can be unregistered later.
     */
    private VrReceiver mFinishedReceiver;

    @Override
    protected String messageAction() {
        return ACTION;
    }

    @Override
    public void onConnectDied() {
        VrLog.log("died WebViewInProcessService ~");
    }

    @Override
    public void onConnected(boolean isConnected) {
        VrLog.log("connected WebViewInProcessService ~");
        // mClient is set only after connect(...).keepConnect(false) returns, and it is cleared in
        // onDestroy, so this check skips sending while it is unset.
        if (mClient != null) {
            // The peer stores this string and then starts its VR cache.
            Message message = MessageUtils.fillMsg(99999, VrBase.getStaticStr());
            mClient.sendMessage(message);
        }
    }
    
    @Override
    public void onDisconnected(boolean isClose) {
        VrLog.log("disconnected WebViewInProcessService ~");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mClient = new ClientInProcess(this) {
            @Override
            public void onReceiveMessageFromServer(Message msg) {
                // Only code 100003 from the peer is used, and its bundle goes to DigUtil.
                if (msg.what == 100003) {
                    DigUtil.setRtcReportLongLiveSet(msg.getData());
                }
            }
        }.connect(WebViewInProcessService.class, this).keepConnect(false);
        registerVrReceiver();
    }

    @Override
    public void onDestroy() {
        // The client is disconnected before the base teardown, and the receiver is unregistered
        // after it.
        this.mClient.unConnect(true);
        this.mClient = null;
        super.onDestroy();
        unRegisterVrReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int key = intent.getIntExtra("key", 0);
        // The value is read as a String for every key, while key 200034 reads the same extra again
        // as a Parcelable.
        String value = intent.getStringExtra("value");

        if (key == 100000) {
            Message message = Message.obtain();
            message.what = key;
            Bundle bundle = new Bundle();
            // The value is stored under "value", the key the peer reads with getString for code
            // 100000.
            bundle.putString("value", value);
            message.setData(bundle);
            this.mClient.sendMessage(message);
        } else if (key == 200034) {
            try {
                callBackClient((Message) intent.getParcelableExtra("value"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (key == 100002) {
            Message message = Message.obtain();
            message.what = key;
            Bundle data = new Bundle();
            // All extras are copied, so the peer's doDig sees digId, command and the other fields
            // unchanged.
            data.putAll(intent.getExtras());
            message.setData(data);
            this.mClient.sendMessage(message);
        }
    }

    @Override
    public void onReceiveMessage(Message msg) {
        // Only code 200033 is acted on, and null or other messages are ignored.
        if (msg != null && msg.what == 200033) {
            Intent intent = new Intent("com.rs.vr.on_close_activity");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    public Message onReceiveMessageWithReturn(Message msg) {
        VrLog.log("onReceiveMessageWithReturn: " + msg.what);
        // Any code strictly above 200000 goes to the processor, which can send later results
        // through callBackClient. For example, 200001 is delegated, 200000 returns null, and
        // 100001 falls through to the next branch.
        if (msg.what > 200000) {
            return ClientMessageProcessor.processMessageFromClient(msg, new OnHandlerActionListener.CallBack() {
                @Override
                public void back(Message msg) {
                    callBackClient(msg);
                }
            }, this);
        } else if (msg.what == 100001) {
            // The reply keeps code 100001 and carries roomIdParam applied to the request's value.
            return MessageUtils.fillMsg(100001, VrBase.roomIdParam(MessageUtils.getMsgVal(msg)));
        }
        return null;
    }

    /** Forwards local close-activity broadcasts to the connected in-process service. */
    private class VrReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checked so that a broadcast arriving after onDestroy cleared the client sends
            // nothing.
            if(mClient != null){
                Message msg = MessageUtils.fillMsg(200032, "com.rs.vr.close_activity");
                mClient.sendMessage(msg);
            }
        }
    }
    
    private void registerVrReceiver() {
        // The old receiver is removed first, so calling this more than once never leaves two
        // receivers registered.
        unRegisterVrReceiver();
        mFinishedReceiver = new VrReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rs.vr.close_activity");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mFinishedReceiver, filter);
    }
    
    private void unRegisterVrReceiver() {
        // Does nothing when no receiver is registered, so it can run before the first
        // registration.
        if(mFinishedReceiver != null){
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mFinishedReceiver);
            mFinishedReceiver = null;
        }
    }
}
