/*
 * Contract of the voice-room manager used by the VR page: it sets up the SDK, creates or joins a
 * room by identifier, controls the microphone and speaker, follows the activity lifecycle, and
 * delivers quality, volume and statistics callbacks. Room actions report failure through a
 * LiveErrorCallback passed with each call, besides a global one set separately.
 * registerSdkInterface plugs in an SdkInterface, which addresses rooms by an int id where this
 * interface uses a string room id.
 */
package com.cydetec.common.vr.rtc;

import android.content.Context;

import com.cydetec.common.vr.rtc.net.RtcIMParam;

public interface ILJIMLiveManager {

    void createRoomWithIdentifier(String superIdentifier, String roomId, int sdkAppID, int role, String userSig, LiveErrorCallback errorCallback);
    void enableMic(boolean enable, LiveErrorCallback errorCallback);
    void enableSpeaker(boolean enable, LiveErrorCallback errorCallback);
    void getMicState(LiveErrorCallback errorCallback);
    void initApp(Context context);
    void initAppWithPluginContext(Context context, Context appContext);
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
    void setRtcIMParam(RtcIMParam currRtcIMParam);
    void setTrtcStatisticsCallback(TrtcStatisticsCallback trtcStatisticsCallback);
    /**
     * The interval sets how often volumes are delivered; SdkInterface names it in milliseconds.
     */
    void setUserVoiceVolumeCallback(int interval, UserVoiceVolumeCallback userVoiceVolumeCallback);
    void initApp(Context activityContext, int businessID, int ljRole);
}
