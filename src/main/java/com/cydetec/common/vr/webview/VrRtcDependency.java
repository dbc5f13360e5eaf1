/*
 * Every asynchronous step reports through a callback. Room and microphone steps use
 * RtcErrorCallback, the voice volume uses RtcCallback, and unread counts use UnReadCountCallback
 * per conversation id. rtcOnPause, rtcOnResume and rtcOnDestory follow the page's lifecycle, and
 * vrBusinessTypeChange passes on a change of business type.
 */
package com.cydetec.common.vr.webview;

import android.content.Context;

import androidx.collection.ArrayMap;

import java.util.List;

/**
 * The host's RTC room and IM for the VR tour pages (rooms, microphone, conversations), handed in
 * by VrBase.setVrRtcDependency.
 */
public interface VrRtcDependency {
    /**
     * Creating and joining a room take the same arguments, which are passed on exactly as the
     * caller gives them.
     */
    void createRtcRoom(Integer isNew, String identifier, Integer roomId, String bizData, RtcErrorCallback callback);

    void joinRtcRoom(Integer isNew, String identifier, Integer roomId, String bizData, RtcErrorCallback callback);

    void quitRoom(RtcErrorCallback callback);

    void getMicState(RtcErrorCallback callback);

    void enableMic(boolean enable, RtcErrorCallback callback);

    void setGlobalCallback(Context context, RtcErrorCallback callback);

    void setUserVoiceVolume(Context context, int volume, RtcCallback callback);

    /**
     * Builds, for an errno, the message in the form that RtcErrorCallback reports errors.
     */
    String rtcMakeErrorMsg(int errno);

    void rtcOnPause();

    void rtcOnResume();

    void rtcOnDestory();

    void vrBusinessTypeChange(int businessType);

    void requestLogin(Context context, String loginUrl, int requestCode);

    void enterConversation(Context context, String ucid, String source);

    void sendVRCommonHouseCardCommand(Context context, String house, String ucid, String userName, String source, boolean silent);

    void sendVRIxmeRixCardCommand(Context context, String house, String ucid, String userName, String source, boolean silent);

    /**
     * The maps are keyed by conversation id (ucId), and unregistering takes a list of the same
     * ids.
     */
    void loadConversationUnreadCount(ArrayMap<String, UnReadCountCallback> callbacks);

    void registerConversationUnreadCountCallBack(ArrayMap<String, UnReadCountCallback> callbacks);

    void unRegisterConversationUnreadCountCallBack(List<String> ucids);
}
