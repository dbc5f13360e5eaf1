/*
 * Callback contract for the video cloud's events: errors and warnings; entering, leaving and
 * switching rooms; remote users and their streams; publishing and CDN streams; custom messages and
 * SEI messages; statistics, connection state and network quality; screen capture; and device
 * readiness. An implementer must supply every method. SimpleCloudImpl provides empty ones to
 * extend instead.
 */
package com.ke.live.framework.core.video;

import android.os.Bundle;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;
import java.util.ArrayList;

/**
 * Room, stream and device events of the video cloud.
 */
public interface OnCloudListener {

    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onWarning(int warningCode, String warningMsg, Bundle extraInfo);

    void onEnterRoom(long result);

    void onExitRoom(int reason);

    void onSwitchRole(int errCode, String errMsg);

    void onConnectOtherRoom(String userId, int errCode, String errMsg);

    void onDisConnectOtherRoom(int errCode, String errMsg);

    void onSetMixTranscodingConfig(int errCode, String errMsg);

    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    void onRecvSEIMsg(String userId, byte[] message);

    /**
     * User arrival and departure are reported by two pairs of methods, these and
     * onRemoteUserEnterRoom/onRemoteUserLeaveRoom, so a handler may need to cover both pairs.
     */
    void onUserEnter(String userId);

    void onUserExit(String userId, int reason);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserSubStreamAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    void onFirstVideoFrame(String userId, int streamType, int width, int height);

    void onFirstAudioFrame(String userId);

    void onStartPublishing(int err, String errMsg);

    void onStopPublishing(int err, String errMsg);

    void onStartPublishCDNStream(int err, String errMsg);

    void onStopPublishCDNStream(int err, String errMsg);

    void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed);

    /**
     * seq numbers each received command. onMissCustomCmdMsg reports gaps, with the count that was
     * missed.
     */
    void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message);

    void onStatistics(TRTCStatistics statis);

    /**
     * onConnectionLost, onTryToReconnect and onConnectionRecovery together describe one outage,
     * from lost through retrying to recovered.
     */
    void onConnectionLost();

    void onTryToReconnect();

    void onConnectionRecovery();

    /**
     * Called once per finished test, with finishedCount out of totalCount, so progress can be
     * tracked.
     */
    void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount);

    /**
     * localQuality is this user's own quality, and remoteQuality holds one entry per remote user.
     */
    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

    void onScreenCaptureStarted();

    void onScreenCapturePaused();

    void onScreenCaptureResumed();

    void onScreenCaptureStopped(int reason);

    void onSendFirstLocalVideoFrame(int streamType);

    void onSendFirstLocalAudioFrame();

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onAudioEffectFinished(int effectId, int code);

    void onAudioRouteChanged(int newRoute, int oldRoute);

    void onCameraDidReady();

    void onMicDidReady();

}
