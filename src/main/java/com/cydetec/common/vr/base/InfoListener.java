/*
 * Callbacks the host implements to receive the VR SDK's reports, which the SDK makes through
 * InnerInfoListener. The calls fall into three groups: native VR state and timing, page actions
 * such as opening the VR view or an action URL, and RTC room steps. Most RTC steps come in pairs,
 * named with and without Back.
 */
package com.cydetec.common.vr.base;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * What the VR SDK reports to the host app: native VR loading, page actions and the RTC room's
 * steps (the host turns them into log lines and uploads).
 */
public interface InfoListener {
    void onQuitRoom(String roomId);

    void onNativeDurationStatistic(float time, boolean immediate);

    void onCreateOrJoinRoom();

    /**
     * Gets the Activity the request came from, while the small-window variant below only gets a
     * Context.
     */
    void triggerToOpenVrView(Activity activity, String url);

    void triggerToOpenVrViewFromSmallWindow(Context context, String vrWebUrl);

    void onVrNativeDisabled();

    void onVrNativeEnabled();

    void onVrNativeFailed();

    void onActionUrl(String key, String action, String actionUrlBefore, String actionUrlAfter);

    void onRtcJoinRoom(String url, String roomId, String unByte, String error);

    void onRtcQuit(String quit, String errorImpl, String url, String error);

    void onRtcSetGlobalCallback(String globalCallback, String errorImpl);

    void onRtcGlobalCallback(String globalCallback, String errorImpl);

    void onRtcEvent(String pid, String eventId, Map<String, String> params);

    /**
     * errorImpl is an Object here, unlike the String in the other Rtc callbacks, so
     * implementations must not assume it is a String.
     */
    void onRtcJoinBack(String quitBack, Object errorImpl, String url, String error);

    void onRtcQuitBack(String quitBack, String errorImpl, String url, String error);

    void onRtcClosed(String quitBack, String errorImpl);

    void onRtcForeground(String reason, String userId);

    void onRtcBackground(String roomId, String userId);

    void onRtcLogin(String quitBack, String errorImpl, String url, String error);

    void onRtcLoginBack(String quitBack, String errorImpl, String errorMsg);

    void onRtcGetMicStatus(String reason, String userId, String actionUrl, String url);

    void onRtcGetMicStatusBack(String reason, String userId, String actionUrl, String url);

    void onRtcEnableMic(String reason, String userId, String actionUrl, String url);

    void onRtcEnableMicBack(String reason, String userId, String actionUrl, String url);

    void onRtcEnterRoom(String reason, String userId, String actionUrl, String url);

    void onRtcEnterBack(String reason, String userId, String actionUrl, String url);
}
