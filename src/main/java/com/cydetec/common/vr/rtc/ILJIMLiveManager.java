package com.cydetec.common.vr.rtc;

public interface ILJIMLiveManager {

    void createRoomWithIdentifier(String superIdentifier, String roomId, int sdkAppID, int role, String userSig, LiveErrorCallback errorCallback);
    void enableMic(boolean enable, LiveErrorCallback errorCallback);
    void enableSpeaker(boolean enable, LiveErrorCallback errorCallback);
    void getMicState(LiveErrorCallback errorCallback);
    void initApp(android.content.Context context);
    void initAppWithPluginContext(android.content.Context context, android.content.Context appContext);
    boolean isConnectEstablished();
    boolean isIdleState();
    boolean isSpeakerMode();
    void joinRoomWithIdentifier(String superIdentifier, String roomId, int sdkAppID, int role, String userSig, LiveErrorCallback errorCallback);
    String makeErrorMsg(int code);
    void onDestory();
    void onPause();
    void onResume();
    void quitRoom(LiveErrorCallback errorCallback);
    void registerSdkInterface(String avLibVersion, SdkInterface sdkInterface);
    void setGlobalCallback(LiveErrorCallback globalCallback);
    void setNetworkQualityCallback(NetworkQualityCallback qualityCallback);
    void setRtcIMParam(com.cydetec.common.vr.rtc.net.RtcIMParam currRtcIMParam);
    void setTrtcStatisticsCallback(TrtcStatisticsCallback trtcStatisticsCallback);
    void setUserVoiceVolumeCallback(int interval, UserVoiceVolumeCallback userVoiceVolumeCallback);
    void initApp(android.content.Context activityContext, int businessID, int ljRole);
}
