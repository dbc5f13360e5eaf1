/*
 * Each notification decision has one overload for PushBean and one for NewPushBean. Pass-through
 * pushes and the sound and vibration switches take only NewPushBean. onRequirePermissions hands
 * the app a context with which to request the listed permissions itself.
 */
package com.cydetec.sdk.push.itf;

import android.content.Context;

import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.PushBean;

/**
 * What the app decides about the pushes it receives: whether and how a notification is shown, and
 * what a click on it or a pass-through push does.
 */
public interface IPushSdkDependency {
    void onPushNotificationClicked(PushBean pushBean);

    void onPushNotificationClicked(NewPushBean pushBean);

    void onReceivePassThroughPush(NewPushBean pushBean);

    void onRequirePermissions(Context context, String[] permissions);

    String getNotificationTag(PushBean pushBean);

    String getNotificationTag(NewPushBean pushBean);

    boolean onInterceptNotification(PushBean pushBean);

    boolean onInterceptNotification(NewPushBean pushBean);

    boolean getSoundSwitch(NewPushBean pushBean);

    boolean getVibrationSwitch(NewPushBean pushBean);
}
