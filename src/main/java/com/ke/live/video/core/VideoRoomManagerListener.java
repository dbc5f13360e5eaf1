package com.ke.live.video.core;

public interface VideoRoomManagerListener {

    void onAudioRouteChanged(int p0, int p1);
    void onCameraDidReady();
    void onConnectOtherRoom(String p0, int p1, String p2);
    void onConnectionLost();
    void onConnectionRecovery();
    void onDisConnectOtherRoom(int p0, String p1);
    void onEnterRoom(long p0);
    void onScreenCaptureFailed();
    void onError(int p0, String p1, android.os.Bundle p2);
    void onExitRoom(int p0);
    void onFirstVideoFrame(String p0, int p1, int p2, int p3);
    void onMicDidReady();
    void onRemoteUserEnterRoom(String p0);
    void onRemoteUserLeaveRoom(String p0, int p1);
    void onScreenCaptureStarted();
    void onScreenCaptureStopped();
    void onStatistics(com.tencent.trtc.TRTCStatistics p0);
    void onTryToReconnect();
    void onUserAudioAvailable(String p0, boolean p1);
    void onUserVideoAvailable(String p0, boolean p1);
    void onStartScreenService();

    void onUserVoiceVolume(java.util.ArrayList<com.tencent.trtc.TRTCCloudDef.TRTCVolumeInfo> volumeInfos, int totalVolume);
    void onDisconnectOtherRoom(int err, String errMsg);
    void onNetworkQuality(com.tencent.trtc.TRTCCloudDef.TRTCQuality trtcQuality, java.util.ArrayList<com.tencent.trtc.TRTCCloudDef.TRTCQuality> arrayList);
    void loadIntentArgs(android.content.Intent intent);
}
