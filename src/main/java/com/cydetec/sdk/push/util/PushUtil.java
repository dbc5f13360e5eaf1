/*
 * Bridges push channels to the app. dispatchPush builds exactly one bean from a PushPayload,
 * preferring the richer NewPushBean parsed from pushInfo, and posts one arrival or click event on
 * the default EventBus for its subscribers. getRegisterParam builds the one-key registration JSON.
 */
package com.cydetec.sdk.push.util;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.PushBean;
import com.cydetec.sdk.push.bean.PushInfo;
import com.cydetec.sdk.push.bean.PushPayload;
import com.cydetec.sdk.push.event.NotificationArrivedEvent;
import com.cydetec.sdk.push.event.NotificationClickedEvent;
import com.cydetec.sdk.push.log.LogImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns what a push channel delivers into the SDK's beans and events.
 */
public final class PushUtil {
    private static final String TAG = "PushUtil";

    private PushUtil() {
    }

    /**
     * The register param that the push server stores for the device: {"key": value}, e.g.
     * {"cookie": "<getui client id>"} or {"regid": "<mi push register id>"}.
     */
    public static String getRegisterParam(String key, String value) {
        // JsonObject.toString escapes the value, so a value containing quotes still yields valid
        // JSON; a null value is written as a JSON null.
        JsonObject param = new JsonObject();
        param.addProperty(key, value);
        return param.toString();
    }

    /**
     * A payload with a pushInfo (JSON of {@link PushInfo}) becomes a {@link NewPushBean}, one
     * without a {@link PushBean}. A pass-through push (the app shows its notification) is posted as
     * {@link NotificationArrivedEvent}; a push whose notification the channel showed and the user
     * clicked is posted as {@link NotificationClickedEvent}.
     */
    public static void dispatchPush(PushPayload payload, boolean isPassThrough, String channel) {
        if (payload == null) {
            return;
        }
        NewPushBean newPushBean = null;
        PushBean pushBean = null;
        if (!TextUtils.isEmpty(payload.pushInfo)) {
            // A malformed pushInfo makes JsonTools return null, which leaves newPushBean null, so
            // the push still goes out as a plain PushBean instead of being dropped.
            PushInfo info = JsonTools.fromJson(payload.pushInfo, PushInfo.class);
            if (info != null) {
                // Empty fields in pushInfo fall back to the payload's own text; for example,
                // info.title "" with payload.title "Hi" gives the title "Hi".
                String title = TextUtils.isEmpty(info.title) ? payload.title : info.title;
                String desc = TextUtils.isEmpty(info.content) ? payload.content : info.content;
                // A missing openType becomes "default". The rpcid and soundName always come from
                // the payload, never from pushInfo.
                newPushBean = new NewPushBean(info.icon, title, desc, info.actionUrl,
                        TextUtils.isEmpty(info.openType) ? "default" : info.openType,
                        payload.rpcid, info.statisKey, payload.soundName);
            }
        }
        if (newPushBean == null) {
            pushBean = new PushBean(payload.title, payload.content, payload.type, payload.data,
                    payload.rpcid, payload.soundName);
        }
        LogImpl.d(TAG, "dispatchPush " + channel + (isPassThrough ? " arrived" : " clicked") + ": " + JsonTools.toJson(payload));
        Object event;
        // Exactly one of newPushBean and pushBean is non-null here, so every event carries a bean.
        if (isPassThrough) {
            event = newPushBean != null ? new NotificationArrivedEvent(newPushBean, channel)
                    : new NotificationArrivedEvent(pushBean, channel);
        } else {
            event = newPushBean != null ? new NotificationClickedEvent(newPushBean, channel)
                    : new NotificationClickedEvent(pushBean, channel);
        }
        EventBus.getDefault().post(event);
    }
}
