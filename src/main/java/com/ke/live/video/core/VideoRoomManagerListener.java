package com.ke.live.video.core;

/**
 * The video room's events (TRTC's, passed on by the video room manager); each has an empty default.
 */
public interface VideoRoomManagerListener {

    default void onAudioRouteChanged(int p0, int p1) {

    }
    default void onCameraDidReady() {
    }
    default void onConnectOtherRoom(String p0, int p1, String p2) {
    }
    default void onConnectionLost() {
    }
    default void onConnectionRecovery() {
    }
    default void onDisConnectOtherRoom(int p0, String p1) {
    }
    default void onEnterRoom(long p0) {
    }
    default void onScreenCaptureFailed() {
    }
    default void onError(int p0, String p1, android.os.Bundle p2) {
    }
    default void onExitRoom(int p0) {
    }
    default void onFirstVideoFrame(String p0, int p1, int p2, int p3) {
    }
    default void onMicDidReady() {
    }
    default void onRemoteUserEnterRoom(String p0) {
    }
    default void onRemoteUserLeaveRoom(String p0, int p1) {
    }
    default void onScreenCaptureStarted() {
    }
    default void onScreenCaptureStopped() {
    }
    default void onStatistics(com.tencent.trtc.TRTCStatistics p0) {
    }
    default void onTryToReconnect() {
    }
    default void onUserAudioAvailable(String p0, boolean p1) {
    }
    default void onUserVideoAvailable(String p0, boolean p1) {
    }
    default void onStartScreenService() {
    }

    default void onUserVoiceVolume(java.util.ArrayList<com.tencent.trtc.TRTCCloudDef.TRTCVolumeInfo> volumeInfos, int totalVolume) {

    }
    default void onDisconnectOtherRoom(int err, String errMsg) {
    }
    default void onNetworkQuality(com.tencent.trtc.TRTCCloudDef.TRTCQuality trtcQuality, java.util.ArrayList<com.tencent.trtc.TRTCCloudDef.TRTCQuality> arrayList) {
    }
    default void loadIntentArgs(android.content.Intent intent) {
    }
}
