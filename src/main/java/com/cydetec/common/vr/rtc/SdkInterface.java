package com.cydetec.common.vr.rtc;

public interface SdkInterface {

    void setUserVoiceVolumeCallback(int p0, com.cydetec.common.vr.rtc.UserVoiceVolumeCallback p1);
    void createRoomWithIdentifier(String p0, int p1, int p2, String p3, com.cydetec.common.vr.rtc.LiveErrorCallback p4);
    void enableMic(boolean p0, com.cydetec.common.vr.rtc.LiveErrorCallback p1);
    void enableSpeaker(boolean p0, com.cydetec.common.vr.rtc.LiveErrorCallback p1);
    void getMicState(com.cydetec.common.vr.rtc.LiveErrorCallback p0);
    void initApp(android.content.Context p0);
    void initAppWithPluginContext(android.content.Context p0, android.content.Context p1);
    boolean isConnectEstablished();
    boolean isIdleState();
    boolean isSpeakerMode();
    void joinRoomWithIdentifier(String p0, int p1, int p2, String p3, com.cydetec.common.vr.rtc.LiveErrorCallback p4);
    String makeErrorMsg(int p0);
    void onDestory();
    void onPause();
    void onResume();
    void quitRoom(com.cydetec.common.vr.rtc.LiveErrorCallback p0);
    void setGlobalCallback(com.cydetec.common.vr.rtc.LiveErrorCallback p0);
    void setNetworkQualityCallback(com.cydetec.common.vr.rtc.NetworkQualityCallback p0);
    void setTrtcStatisticsCallback(com.cydetec.common.vr.rtc.TrtcStatisticsCallback p0);
    void initApp(android.content.Context p0, int p1, int p2);
    void setRtcIMParam(com.cydetec.common.vr.rtc.net.RtcIMParam p0);
}
