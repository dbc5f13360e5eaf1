// Stand-in for Huawei push's receiver: HMS sends the token, pass-through messages and notification
// clicks to the app by broadcast. This one turns such broadcasts (the actions below, which a test
// sends) into the callbacks the app's subclass implements.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "stub.hms.push.TOKEN";
    public static final String ACTION_PUSH_MSG = "stub.hms.push.MESSAGE";
    public static final String ACTION_EVENT = "stub.hms.push.EVENT";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MSG = "message";
    public static final String EXTRA_EVENT = "event";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String action = intent.getAction();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_PUSH_MSG.equals(action)) {
            onPushMsg(context, extras.getByteArray(EXTRA_MSG), extras);
        } else if (ACTION_EVENT.equals(action)) {
            // With no event extra the event is NOTIFICATION_OPENED; a name that is no Event
            // constant makes valueOf throw IllegalArgumentException.
            onEvent(context, Event.valueOf(extras.getString(EXTRA_EVENT, Event.NOTIFICATION_OPENED.name())), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
