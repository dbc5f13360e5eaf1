/*
 * Runs a service that takes coded Messages and broadcast intents, and that also holds its own
 * client connection to WebViewServer, which connects back to this class. Message code 100000 sets
 * the web view cache config and starts panorama caching. Code 99999 stores static data and starts
 * the VR cache. Code 200032 re-sends an action as a local broadcast. Code 100002, and broadcast
 * key 100002, go through doDig to KeepAliveService. Broadcast key 200013 opens
 * VrActivityForResult, and key 100003 replies to the client with a Message held in the intent.
 */
package com.cydetec.common.vr.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.base.VrBaseInProcess;
import com.cydetec.common.vr.cache.WebViewCacheInterceptorInst;
import com.cydetec.common.vr.client.ClientInProcess;
import com.cydetec.common.vr.client.Connector;
import com.cydetec.common.vr.client.VrActivityForResult;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.keep.Command;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.util.VideoCacheUtils;

import java.util.Map;

public class WebViewInProcessService extends ServerInProcess implements Connector.ConnectListener {
    /**
     * Canonical class name, returned by messageAction.
     */
    public static final String ACTION = WebViewInProcessService.class.getCanonicalName();
    private Connector.ClientConnector mClient;

    @Override
    protected String messageAction() {
        return ACTION;
    }

    @Override
    public void onConnected(boolean isConnect) {
        VrLog.log("onConnected WebViewServer ~");
    }

    @Override
    public void onConnectDied() {
    }

    @Override
    public void onDisconnected(boolean isClose) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The video cache is set up before the client connection is opened.
        VideoCacheUtils.get().init(this);
        // Replies from WebViewServer are ignored here, and the connection is opened with
        // keepConnect(false).
        mClient = new ClientInProcess(this) {
            @Override
            public void onReceiveMessageFromServer(Message msg) {
            }
        }.connect(WebViewServer.class, this).keepConnect(false);
    }

    @Override
    public void onDestroy() {
        // The client is disconnected before the base service is torn down, and KeepAliveService is
        // stopped last.
        mClient.unConnect(true);
        mClient = null;
        super.onDestroy();
        KeepAliveService.getInstance().stop();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing key reads as 0, which matches no branch, so the intent is ignored.
        int key = intent.getIntExtra("key", 0);
        if (key == 200013) {
            Intent it = new Intent(this, VrActivityForResult.class);
            // All extras are copied and the key is added as "what", and REORDER_TO_FRONT brings an
            // existing instance of the activity forward.
            it.putExtras(intent.getExtras());
            it.putExtra("what", key);
            it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(it);
        } else if (key == 100002) {
            doDig(intent.getExtras());
        } else if (key == 100003) {
            try {
                // Any failure in the cast or the reply is printed and not rethrown.
                callBackClient((Message) intent.getParcelableExtra("value"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveMessage(Message msg) {
        VrLog.log("onReceiveMessage: " + msg);
        int what = msg.what;
        if (what == 100000) {
            String data = msg.getData().getString("value");
            // The raw config string is stored first, then used to configure the interceptor, and
            // only then does panorama caching start.
            VrBaseInProcess.setVrWebviewCache(data);
            WebViewCacheInterceptorInst.getInstance().initConfig(data, getApplicationContext());
            WebViewCacheInterceptorInst.getInstance().cachePanoramas();
        } else if (what == 200032) {
            String action = MessageUtils.getMsgVal(msg);
            // The message value is used as the broadcast action itself.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(action));
        } else if (what == 99999) {
            // Static data must be set before initVrCache runs.
            VrBaseInProcess.setStaticData(MessageUtils.getMsgVal(msg));
            VrBaseInProcess.initVrCache(getApplicationContext());
        } else if (what == 100002) {
            doDig(msg.getData());
        }
    }

    @Override
    public Message onReceiveMessageWithReturn(Message msg) {
        // This service gives no synchronous replies.
        return null;
    }

    /**
     * A null bundle is ignored. Voice rate and voice volume commands are uploaded with their room
     * id, which getInt reads as 0 when missing. Any other command value, including a missing
     * command read as 0, goes to digAction.
     */
    private void doDig(Bundle data) {
        if (data != null) {
            String did = data.getString("digId");
            int command = data.getInt("command", 0);
            if (command == Command.UPLOAD_VOICE_RATE.getVal() || command == Command.UPLOAD_VOICE_VOLUME.getVal()) {
                String message = data.getString("data");
                String clientTime = data.getString("client_time");
                int roomId = data.getInt("roomId");
                KeepAliveService.getInstance().uploadMessage(command, message, roomId, clientTime);
            } else {
                // The "actions" extra is passed on as a raw Map, or as null when it is absent.
                Map actions = (Map) data.get("actions");
                String event = data.getString("digEvent");
                KeepAliveService.getInstance().digAction(event, did, actions);
            }
        }
    }
}
