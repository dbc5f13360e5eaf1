/*
 * Contract that the RTC SDK adapter implements and that ILJIMLiveManager.registerSdkInterface
 * accepts. It mirrors the manager's methods, but rooms are addressed by an int room id plus a
 * business id and a stream id, instead of the manager's string room id, app id, role and
 * signature.
 */
package com.cydetec.common.vr.rtc;

import android.content.Context;

import com.cydetec.common.vr.rtc.net.RtcIMParam;

public interface SdkInterface {

    void setUserVoiceVolumeCallback(int intervalMs, UserVoiceVolumeCallback callback);
    void createRoomWithIdentifier(String identifier, int roomId, int businessID, String streamId, LiveErrorCallback callback);
    void enableMic(boolean enable, LiveErrorCallback callback);
    void enableSpeaker(boolean enable, LiveErrorCallback callback);
    void getMicState(LiveErrorCallback callback);
    void initApp(Context context);
    void initAppWithPluginContext(Context pluginContext, Context appContext);
    boolean isConnectEstablished();
    boolean isIdleState();
    boolean isSpeakerMode();
    void joinRoomWithIdentifier(String identifier, int roomId, int businessID, String streamId, LiveErrorCallback callback);
    String makeErrorMsg(int actionID);
    void onDestory();
    void onPause();
    void onResume();
    void quitRoom(LiveErrorCallback callback);
    void setGlobalCallback(LiveErrorCallback callback);
    void setNetworkQualityCallback(NetworkQualityCallback callback);
    void setTrtcStatisticsCallback(TrtcStatisticsCallback callback);
    /**
     * This initApp takes an app id and an account type, where the manager's three-argument version
     * takes a business id and a role.
     */
    void initApp(Context context, int appID, int appAccountType);
    void setRtcIMParam(RtcIMParam rtcIMParam);
}
