/*
 * Receives callbacks from the Xiaomi push SDK and routes them into the push module. Clicked
 * notifications and pass-through messages are parsed into a PushPayload and handed to
 * PushUtil.dispatchPush, with a flag that tells the two apart. Arrived notifications and command
 * results are only logged. Register results are posted on the default EventBus, where
 * XiaoMiPushClient turns them into a registration bean, and permission requests are forwarded to
 * the dependency held by PushManager.
 */
package com.cydetec.sdk.push.client.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.push.bean.PushPayload;
import com.cydetec.sdk.push.itf.IPushSdkDependency;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.util.JsonTools;
import com.cydetec.sdk.push.util.PushUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.greenrobot.eventbus.EventBus;

/**
 * 小米推送消息接收处理
 */
public class XiaoMiPushReceiver extends PushMessageReceiver {
    private static final String TAG = XiaoMiPushReceiver.class.getSimpleName();

    private void dispatchPush(MiPushMessage miPushMessage, boolean isPassThrough) {
        if (miPushMessage == null) {
            return;
        }
        try {
            String title = miPushMessage.getTitle();
            String description = miPushMessage.getDescription();
            // The message content is read as JSON for PushPayload; if parsing yields null, the
            // message is dropped without dispatch.
            PushPayload pushPayload = JsonTools.fromJson(miPushMessage.getContent(), PushPayload.class);
            if (null==pushPayload){
                return;
            }
            /**
             * 用消息自带的非空title和description覆盖payload中的值
             */
            if (!TextUtils.isEmpty(title)) {
                pushPayload.title = title;
            }
            if (!TextUtils.isEmpty(description)) {
                pushPayload.content = description;
            }
            // isPassThrough is false for clicked notifications and true for pass-through messages,
            // and "mipush" labels the source channel.
            PushUtil.dispatchPush(pushPayload, isPassThrough, "mipush");
        } catch (Exception e) {
            // Parse or dispatch failures are logged and swallowed, so one bad message does not
            // throw out of the SDK callback.
            LogImpl.e(TAG, "dispatchPush:", e);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        LogImpl.i(TAG, "onCommandResult," + "miPushCommandMessage=\n" + JsonTools.toPrettyJsonString(miPushCommandMessage));
    }
    
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        LogImpl.i(TAG, "onNotificationMessageArrived," + "miPushMessage=\n" + JsonTools.toPrettyJsonString(miPushMessage));
    }
    
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        LogImpl.i(TAG, "onNotificationMessageClicked," + "miPushMessage=\n" + JsonTools.toPrettyJsonString(miPushMessage));
        dispatchPush(miPushMessage, false);
    }
    
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        LogImpl.i(TAG, "onReceivePassThroughMessage," + "miPushMessage=\n" + JsonTools.toPrettyJsonString(miPushMessage));
        dispatchPush(miPushMessage, true);
    }
    
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        LogImpl.i(TAG, "onReceiveRegisterResult," + "miPushCommandMessage=\n" + JsonTools.toPrettyJsonString(miPushCommandMessage));
        // The message is posted as is, failed results included; the subscriber judges success only
        // by whether command arguments are present.
        EventBus.getDefault().post(miPushCommandMessage);
    }
    
    @Override
    public void onRequirePermissions(final Context context, String[] permissions) {
        IPushSdkDependency pushSdkDependency = PushManager.getInstance().getPushSdkDependency();
        // Without a registered dependency, the permission request is ignored.
        if (pushSdkDependency == null) {
            return;
        }
        pushSdkDependency.onRequirePermissions(context, permissions);
    }
}
