/*
 * Receives the video room's connection, user, media, screen-share and statistics events. No method
 * is abstract, so this is not a functional interface and cannot be written as a lambda; an
 * implementer overrides only the callbacks it needs.
 */
package com.ke.live.video.core;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * The video room's events (TRTC's, passed on by the video room manager); each has an empty default.
 */
public interface VideoRoomManagerListener {

    default void onAudioRouteChanged(int newRoute, int oldRoute) {

    }
    default void onCameraDidReady() {
    }
    default void onConnectOtherRoom(String userId, int errCode, String errMsg) {
    }
    default void onConnectionLost() {
    }
    default void onConnectionRecovery() {
    }
    /**
     * onDisConnectOtherRoom and onDisconnectOtherRoom below differ only in letter case; they are
     * separate methods, and overriding one does not receive calls made to the other.
     */
    default void onDisConnectOtherRoom(int errCode, String errMsg) {
    }
    default void onEnterRoom(long result) {
    }
    default void onScreenCaptureFailed() {
    }
    default void onError(int errCode, String errMsg, Bundle extraInfo) {
    }
    default void onExitRoom(int reason) {
    }
    default void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }
    default void onMicDidReady() {
    }
    default void onRemoteUserEnterRoom(String userId) {
    }
    default void onRemoteUserLeaveRoom(String userId, int reason) {
    }
    default void onScreenCaptureStarted() {
    }
    default void onScreenCaptureStopped() {
    }
    default void onStatistics(TRTCStatistics statistics) {
    }
    default void onTryToReconnect() {
    }
    default void onUserAudioAvailable(String userId, boolean available) {
    }
    default void onUserVideoAvailable(String userId, boolean available) {
    }
    default void onStartScreenService() {
    }

    default void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumeInfos, int totalVolume) {

    }
    default void onDisconnectOtherRoom(int err, String errMsg) {
    }
    /**
     * Following TRTC's signature, the first argument is the local quality and the list holds the
     * remote users' qualities.
     */
    default void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
    }
    /**
     * The only callback that takes an Intent instead of an event's data.
     */
    default void loadIntentArgs(Intent intent) {
    }
}
