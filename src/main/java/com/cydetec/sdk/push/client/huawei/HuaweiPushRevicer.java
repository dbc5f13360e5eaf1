/*
 * Handles HMS push broadcasts and forwards them into the SDK. A notification tap or button click
 * cancels the shown notification and dispatches the first payload of the JSON list in "pushMsg". A
 * pass-through message is decoded from UTF-8 JSON and dispatched with the flag true. A new token
 * is posted on EventBus for HuaweiPushClient, since the receiver holds no reference to the client.
 */
package com.cydetec.sdk.push.client.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.hms.support.api.push.PushReceiver;
import com.cydetec.sdk.push.bean.PushPayload;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.util.CollectionUtil;
import com.cydetec.sdk.push.util.JsonTools;
import com.cydetec.sdk.push.util.PushUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HuaweiPushRevicer extends PushReceiver {
    public static final String TAG = "HuaweiPushRevicer";

    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing id defaults to 0, which is treated as "nothing to cancel".
            int notifyId = bundle.getInt("pushNotifyId", 0);
            LogImpl.i(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
            if (notifyId != 0) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }
            String message = bundle.getString("pushMsg");
            LogImpl.i(TAG, "收到通知栏消息点击事件,message:" + message);
            if (!TextUtils.isEmpty(message)) {
                // The click message is a JSON array, so an anonymous TypeToken captures the
                // generic List<PushPayload> type. Only element 0 is dispatched, and any further
                // payloads are ignored.
                Type token = new TypeToken<List<PushPayload>>() {
                }.getType();
                List<PushPayload> payloads = JsonTools.fromJson(message, token);
                if (CollectionUtil.isNotEmpty(payloads)) {
                    // false marks a tapped notification, while the pass-through path below passes
                    // true.
                    PushUtil.dispatchPush(payloads.get(0), false, "huawei_v2");
                }
            }
        }
        // The parent handler runs for every event, including the click events handled above.
        super.onEvent(context, event, bundle);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        // Decoding and parsing errors are caught and printed, so a malformed message never reaches
        // dispatch.
        try {
            String content = new String(bytes, "UTF-8");
            LogImpl.i(TAG, "收到PUSH透传消息,消息内容为:" + content);
            PushPayload pushPayload = JsonTools.fromJson(content, PushPayload.class);
            if (pushPayload != null) {
                PushUtil.dispatchPush(pushPayload, true, "huawei_v2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false after every message, whether or not it was dispatched.
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        LogImpl.i("TAG", "Push连接状态为:" + pushState);
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        LogImpl.i(TAG, "belongId为:" + belongId);
        LogImpl.i(TAG, "Token为:" + token);
        // An empty token is not filtered here; HuaweiPushClient turns it into onError.
        EventBus.getDefault().post(new HuaweiRegisterEvent(token));
    }
}
