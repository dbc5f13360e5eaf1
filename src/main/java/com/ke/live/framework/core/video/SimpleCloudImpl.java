/*
 * Null-object implementation of OnCloudListener: every callback has an empty body, so a listener
 * can extend this class and override only the events it handles. Nothing here forwards or records
 * events, so any method that is not overridden silently drops its event. When a method is added to
 * OnCloudListener, an empty body must be added here as well, or subclasses stop compiling.
 */
package com.ke.live.framework.core.video;

import android.os.Bundle;
import com.ke.live.framework.core.video.OnCloudListener;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;
import java.util.ArrayList;

/**
 * An OnCloudListener that ignores every event; subclasses override what they handle.
 */
public class SimpleCloudImpl implements OnCloudListener {

    /**
     * Errors are dropped too, so a subclass that must react to failures has to override this.
     */
    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {}

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {}

    /**
     * The entry result is ignored by default; override this to learn whether entering the room
     * succeeded.
     */
    @Override
    public void onEnterRoom(long result) {}

    @Override
    public void onExitRoom(int reason) {}

    @Override
    public void onSwitchRole(int errCode, String errMsg) {}

    @Override
    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {}

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {}

    @Override
    public void onSetMixTranscodingConfig(int errCode, String errMsg) {}

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {}

    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {}

    /**
     * Users arrive and leave through two pairs of methods, these and the remote-user pair below. A
     * subclass tracking room members may need to override both pairs.
     */
    @Override
    public void onUserEnter(String userId) {}

    @Override
    public void onUserExit(String userId, int reason) {}

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {}

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {}

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {}

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {}

    @Override
    public void onFirstAudioFrame(String userId) {}

    /**
     * Publishing and CDN results are discarded unless overridden, including their error codes.
     */
    @Override
    public void onStartPublishing(int err, String errMsg) {}

    @Override
    public void onStopPublishing(int err, String errMsg) {}

    @Override
    public void onStartPublishCDNStream(int err, String errMsg) {}

    @Override
    public void onStopPublishCDNStream(int err, String errMsg) {}

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {}

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {}

    @Override
    public void onStatistics(TRTCStatistics statis) {}

    /**
     * Loss, retry and recovery are all ignored by default. Override all three together to track
     * the link state consistently.
     */
    @Override
    public void onConnectionLost() {}

    @Override
    public void onTryToReconnect() {}

    @Override
    public void onConnectionRecovery() {}

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {}

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {}

    /**
     * The screen-capture lifecycle callbacks do nothing here.
     */
    @Override
    public void onScreenCaptureStarted() {}

    @Override
    public void onScreenCapturePaused() {}

    @Override
    public void onScreenCaptureResumed() {}

    @Override
    public void onScreenCaptureStopped(int reason) {}

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {}

    @Override
    public void onSendFirstLocalAudioFrame() {}

    @Override
    public void onRemoteUserEnterRoom(String userId) {}

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {}

    @Override
    public void onAudioEffectFinished(int effectId, int code) {}

    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {}

    /**
     * Camera and microphone readiness are not signalled to anyone unless overridden.
     */
    @Override
    public void onCameraDidReady() {}

    @Override
    public void onMicDidReady() {}

}
