// Stand-in for the Xiaomi push receiver: the service sends register results, messages and clicks
// to the app by broadcast. This one turns such broadcasts (the actions below, which a test sends,
// with the message as extra "message") into the callbacks the app's subclass implements.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTER_RESULT = "stub.mipush.REGISTER_RESULT";
    public static final String ACTION_PASS_THROUGH = "stub.mipush.PASS_THROUGH";
    public static final String ACTION_ARRIVED = "stub.mipush.ARRIVED";
    public static final String ACTION_CLICKED = "stub.mipush.CLICKED";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (ACTION_REGISTER_RESULT.equals(action)) {
            onReceiveRegisterResult(context, (MiPushCommandMessage) message);
            onCommandResult(context, (MiPushCommandMessage) message);
        } else if (ACTION_PASS_THROUGH.equals(action)) {
            onReceivePassThroughMessage(context, (MiPushMessage) message);
        } else if (ACTION_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        } else if (ACTION_CLICKED.equals(action)) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
