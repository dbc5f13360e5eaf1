/*
 * Handles vivo push broadcasts. A tapped notification's custom params are rebuilt into a
 * PushPayload and dispatched, and a new register ID is posted on EventBus as a VivoRegisterEvent
 * for VivoPushClient.
 */
package com.cydetec.sdk.push.client.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.push.bean.PushPayload;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.util.JsonTools;
import com.cydetec.sdk.push.util.PushUtil;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = "VivoPushReceiver";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage notificationMessage) {
        if (notificationMessage == null) {
            return;
        }
        LogImpl.i(TAG, "onNotificationMessageClicked,message=" + JsonTools.toJson(notificationMessage));
        Map<String, String> params = notificationMessage.getParams();
        if (params == null) {
            return;
        }
        // The params map is serialized to JSON and parsed back, so that its string entries fill
        // the matching PushPayload fields.
        String json = JsonTools.toJson(params);
        PushPayload pushPayload = JsonTools.fromJson(json, PushPayload.class);
        if (pushPayload == null) {
            return;
        }
        // The notification's title and content override any values carried in params, but only
        // when they are non-empty.
        String title = notificationMessage.getTitle();
        if (!TextUtils.isEmpty(title)) {
            pushPayload.title = title;
        }
        String content = notificationMessage.getContent();
        if (!TextUtils.isEmpty(content)) {
            pushPayload.content = content;
        }
        // false marks a tapped notification, the same flag HuaweiPushRevicer uses for clicks.
        PushUtil.dispatchPush(pushPayload, false, "vivo");
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        // The ID is posted without an emptiness check, and VivoPushClient drops an empty one.
        EventBus.getDefault().post(new VivoRegisterEvent(s));
    }
}
