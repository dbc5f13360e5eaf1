/*
 * Handles callbacks from the GeTui SDK. A new client id goes onto EventBus as a GeTuiRegisterEvent
 * for GeTuiPushClient. Transparent message payloads are decoded from bytes, parsed from JSON into
 * PushPayload, and passed to PushUtil.dispatchPush tagged "getui". The remaining callbacks only
 * log or do nothing.
 */
package com.cydetec.sdk.push.client.getui;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.cydetec.sdk.push.bean.PushPayload;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.util.JsonTools;
import com.cydetec.sdk.push.util.PushUtil;

import org.greenrobot.eventbus.EventBus;

public class GeTuiPushIntentService extends GTIntentService {

    private static final String TAG = GeTuiPushIntentService.class.getSimpleName();

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogImpl.i(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Empty ids stop here, so events from this path never reach GeTuiPushClient with an empty
        // id.
        if (TextUtils.isEmpty(clientid)) {
            return;
        }
        EventBus.getDefault().post(new GeTuiRegisterEvent(clientid));
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        if (msg == null) {
            return;
        }
        byte[] payload = msg.getPayload();
        if (payload == null) {
            return;
        }
        dispatchPush(payload);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogImpl.i(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogImpl.i(TAG, "onReceiveCommandResult ->\n " + JsonTools.toPrettyJsonString(cmdMessage));
    }

    /**
     * The notification arrival and click callbacks are empty, so only transparent messages lead to
     * a dispatch from this service.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogImpl.i(TAG, "onReceiveServicePid -> " + pid);
    }

    private void dispatchPush(byte[] payload) {
        // new String(byte[]) uses the platform default charset, which on Android is UTF-8.
        String payloadString = new String(payload);
        PushPayload pushPayload = JsonTools.fromJson(payloadString, PushPayload.class);
        // Logging happens before the null check, so a payload that fails to parse still shows up
        // in the log as null.
        LogImpl.i(TAG, "dispatchPush ->\n " + JsonTools.toPrettyJsonString(pushPayload));
        if (pushPayload == null) {
            return;
        }
        // Passes true here, whereas the Oppo path passes false.
        PushUtil.dispatchPush(pushPayload, true, "getui");
    }

}
