package com.cydetec.common.vr.webview;

import android.content.Context;

import androidx.collection.ArrayMap;

import java.util.List;

/**
 * The host's RTC room and IM for the VR tour pages (rooms, microphone, conversations), handed in
 * by VrBase.setVrRtcDependency.
 */
public interface VrRtcDependency {
    void createRtcRoom(Integer roomId, String identifier, Integer bizType, String bizData, RtcErrorCallback callback);

    void joinRtcRoom(Integer roomId, String identifier, Integer bizType, String bizData, RtcErrorCallback callback);

    void quitRoom(RtcErrorCallback callback);

    void getMicState(RtcErrorCallback callback);

    void enableMic(boolean enable, RtcErrorCallback callback);

    void setGlobalCallback(Context context, RtcErrorCallback callback);

    void setUserVoiceVolume(Context context, int volume, RtcCallback callback);

    String rtcMakeErrorMsg(int errno);

    void rtcOnPause();

    void rtcOnResume();

    void rtcOnDestory();

    void vrBusinessTypeChange(int businessType);

    void requestLogin(Context context, String loginUrl, int requestCode);

    void enterConversation(Context context, String ucid, String extra);

    void sendVRCommonHouseCardCommand(Context context, String ucid, String houseCode, String houseInfo, String extra, boolean silent);

    void sendVRIxmeRixCardCommand(Context context, String ucid, String houseCode, String houseInfo, String extra, boolean silent);

    void loadConversationUnreadCount(ArrayMap<String, UnReadCountCallback> callbacks);

    void registerConversationUnreadCountCallBack(ArrayMap<String, UnReadCountCallback> callbacks);

    void unRegisterConversationUnreadCountCallBack(List<String> ucids);
}
