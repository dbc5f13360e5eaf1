/*
 * Turns TRTC callbacks into telemetry events and sends them through TRTCDigStatisticsUtils.
 * One-off callbacks such as errors, room and user changes, first frames, connection changes and
 * screen capture changes are posted at once with the current time. Volume, statistics and
 * network-quality callbacks only overwrite a cached latest sample, and a Handler tick uploads
 * those every mDigIntervalTime ms. enterRoom must run first: it sets mIsInited and gives the room
 * params to the statistics helper. It also optionally turns on TRTC volume evaluation and, when
 * mDigOpen is set, schedules the first tick. onExitRoom flushes the cached samples, sends the exit
 * event and then calls onDestroy.
 */
package com.cydetec.sdk.trtc.digv2.trtcdig;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cydetec.sdk.trtc.UserVoiceVolumeBean;
import com.cydetec.sdk.trtc.digv2.BaseDigSdkManagerV2;
import com.cydetec.sdk.trtc.digv2.BaseDigStatisticsUtils;
import com.cydetec.sdk.trtc.digv2.trtcdig.bean.TRTcNetworkQualityEventData;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TRtcDigSdkManagerV2 extends BaseDigSdkManagerV2<TRTCDigStatisticsUtils, TRtcDigSdkManagerV2.TRTCRegularDigHandler> implements TRTCSdkInterfaceV2 {

    private static final String TAG = "TRtcDigSdkManagerV2";

    /**
     * This is the only message kind the handler acts on, and it ignores every other what value.
     */
    private static final int MESSAGE_POST = 1 << 0;

    private static volatile TRtcDigSdkManagerV2 mInstance;

    private TRtcDigSdkManagerV2() {
    }

    public static TRtcDigSdkManagerV2 getInstance() {
        if (mInstance == null) {
            synchronized (TRtcDigSdkManagerV2.class) {
                if (mInstance == null) {
                    mInstance = new TRtcDigSdkManagerV2();
                }
            }
        }
        return mInstance;
    }

    /**
     * Defaults to 2000 ms. It is replaced by enableAudioVolumeEvaluation, or by the timing passed
     * to enterRoom if that method was never called.
     */
    private int mVoiceVolumeCallbackInterval = 1000 * 2;

    /**
     * Holds the newest volume sample, with its capture time below. Each onUserVoiceVolume
     * overwrites it, and it is cleared once a tick uploads it, so only the last sample between two
     * ticks survives.
     */
    private UserVoiceVolumeBean mCurVolumeBean;

    private long mCurVolumeTime;

    /**
     * The latest statistics snapshot and its capture time, held until the next tick uploads and
     * clears it.
     */
    private TRTCStatistics mCurStatisticsData;

    private long mCurStatisticsTime;

    /**
     * The latest network-quality pair and its capture time, held until the next tick uploads and
     * clears it.
     */
    private TRTcNetworkQualityEventData mCurNetworkData;

    private long mCurNetworkTime;

    /**
     * Set from TRTCCloud.sharedInstance in enterRoom, and used only there to turn on volume
     * evaluation.
     */
    private TRTCCloud mTRTCCloud;

    /**
     * Set by enableAudioVolumeEvaluation and never cleared here. It decides whether enterRoom
     * keeps the requested volume interval (raised to at least 100 ms) or replaces it with the dig
     * interval.
     */
    private boolean mIsVoiceDigOpen;

    private boolean mIsPosting;

    /**
     * Gates uploadEventDig. It turns true only after the base init and the param hand-off, so
     * callbacks that arrive before enterRoom are dropped.
     */
    private boolean mIsInited = false;

    /**
     * Runs the base init with the fixed tag "TRTC", then passes the room params on so every later
     * event map carries roomId and userId.
     */
    private void initTRTCDigManager(Context context, String bucket, TRTCCloudDef.TRTCParams sdkParams, String userSign, boolean isTPush) {
        super.init(context, "TRTC", bucket, userSign, isTPush);
        // The field is read once, so the null check and the cast act on the same reference.
        BaseDigStatisticsUtils tmpManager = mDigManager;
        if (tmpManager != null) {
            ((TRTCDigStatisticsUtils) tmpManager).initTRTCParams(sdkParams);
        }
        mIsInited = true;
    }

    @Override
    protected TRTCDigStatisticsUtils getDigStatisticsManager() {
        return TRTCDigStatisticsUtils.getInstance();
    }

    @Override
    protected TRTCRegularDigHandler getHandler() {
        return new TRTCRegularDigHandler();
    }

    public static class TRTCRegularDigHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_POST) {
                // The handler class is static, so it reaches the manager through the singleton
                // field. That field is set before any MESSAGE_POST can be queued, because only
                // instance methods send that message.
                TRtcDigSdkManagerV2.mInstance.regularUploadDig();
            }
        }
    }

    private void regularUploadDig() {
        if (mIsPosting) {
            return;
        }
        mIsPosting = true;
        // Drops any pending tick before uploading, so the reschedule below leaves exactly one
        // MESSAGE_POST queued even if enterRoom queued one as well.
        mHandler.removeMessages(MESSAGE_POST);
        uploadDigRegular();
        // Reschedules itself, so once started the loop keeps running. mDigIntervalTime is read on
        // each pass, so a later enterRoom with a new timing takes effect at the next reschedule.
        mHandler.sendEmptyMessageDelayed(MESSAGE_POST, mDigIntervalTime);
        mIsPosting = false;
    }

    /**
     * Uploads each cached sample that exists with its capture time rather than the send time, then
     * nulls it so the same sample is never sent twice. For example, three onStatistics calls
     * between two ticks produce one upload, carrying the third sample and its timestamp.
     */
    private void uploadDigRegular() {
        if (mCurVolumeBean != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("totalVolume", mCurVolumeBean.totalVolume);
            data.put("userVolumes", mCurVolumeBean.userVolumes);
            uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_USER_VOICE_VOLUME, "onUserVoiceVolume", data, mCurVolumeTime);
            mCurVolumeBean = null;
        }

        if (mCurStatisticsData != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("statics", mCurStatisticsData);
            uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_STATISTICS, "onStatistics", data, mCurStatisticsTime);
            mCurStatisticsData = null;
        }

        if (mCurNetworkData != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("localQuality", mCurNetworkData.localQuality);
            data.put("remoteQuality", mCurNetworkData.remoteQuality);
            uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_NETWORK_QUALITY, "onNetworkQuality", data, mCurNetworkTime);
            mCurNetworkData = null;
        }
    }

    /**
     * One-off events are stamped with the moment the callback runs.
     */
    private void uploadEventDig(int eventId, String event, Map<String, Object> data) {
        uploadEventDig(eventId, event, data, System.currentTimeMillis());
    }


    @Override
    public void enableAudioVolumeEvaluation(int timing) {
        // Only records the request, since the TRTC call happens in enterRoom. Calling this after
        // enterRoom changes nothing until the next enterRoom.
        mIsVoiceDigOpen = true;
        mVoiceVolumeCallbackInterval = timing;
    }

    @Override
    public void enterRoom(Context context, String appId, TRTCCloudDef.TRTCParams sdkParams, String userSign, boolean isTPush) {
        // Reuses the current dig interval and always turns volume evaluation on.
        enterRoom(context, appId, sdkParams, userSign, isTPush, mDigIntervalTime, true);
    }

    @Override
    public void onEnterRoom(long result) {
        Map<String, Object> data = new HashMap<>();
        data.put("result", result);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_ENTER_ROOM, "onEnterRoom", data);
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Map<String, Object> data = new HashMap<>();
        data.put("errCode", errCode);
        data.put("errMsg", errMsg);
        data.put("bundle", extraInfo);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_ERROR, "onError", data);
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        Map<String, Object> data = new HashMap<>();
        data.put("warningCode", warningCode);
        data.put("warningMsg", warningMsg);
        data.put("extraInfo", extraInfo);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_WARNING, "onWarning", data);
    }

    @Override
    public void onExitRoom(int reason) {
        Map<String, Object> data = new HashMap<>();
        data.put("reason", reason);
        // Flushes the cached volume, statistics and network samples before the exit event and
        // onDestroy, so the last partial interval is still sent.
        uploadDigRegular();
        // Goes through the base uploadDigInstance rather than uploadEventDig, so the mIsInited
        // check in this class is not applied to the exit event.
        uploadDigInstance(TRTCDigStatisticsUtils.EventId.EVENT_EXIT_ROOM, "onExitRoom", data);
        onDestroy();
    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        Map<String, Object> data = new HashMap<>();
        data.put("errCode", errCode);
        data.put("errMsg", errMsg);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_SWITCH_ROLE, "onSwitchRole", data);
    }

    @Override
    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("errCode", errCode);
        data.put("errMsg", errMsg);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_CONNECT_OTHER_ROOM, "onConnectOtherRoom", data);
    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {
        Map<String, Object> data = new HashMap<>();
        data.put("errCode", errCode);
        data.put("errMsg", errMsg);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_DIS_CONNECT_OTHER_ROOM, "onDisConnectOtherRoom", data);
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_REMOTE_USER_ENTER, "onRemoteUserEnterRoom", data);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("reason", reason);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_REMOTE_USER_LEAVE, "onRemoteUserLeaveRoom", data);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("available", available);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_USER_VIDEO_AVAILABLE, "onUserVideoAvailable", data);
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("available", available);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_USER_SUB_STREAM_AVAILABLE, "onUserSubStreamAvailable", data);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("available", available);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_USER_AUDIO_AVAILABLE, "onUserAudioAvailable", data);
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("streamType", streamType);
        data.put("width", width);
        data.put("height", height);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_FIRST_VIDEO_FRAME, "onFirstVideoFrame", data);
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_FIRST_AUDIO_FRAME, "onFirstAudioFrame", data);
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        Map<String, Object> data = new HashMap<>();
        data.put("streamType", streamType);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_SEND_FIRST_VIDEO_FRAME, "onSendFirstLocalVideoFrame", data);
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        // Callbacks with no payload pass null as the data map.
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_SEND_FIRST_AUDIO_FRAME, "onSendFirstLocalAudioFrame", null);
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        // Nothing is uploaded here; the sample waits for the next tick or for onExitRoom.
        mCurNetworkData = new TRTcNetworkQualityEventData(localQuality, remoteQuality);
        mCurNetworkTime = System.currentTimeMillis();
    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
        mCurStatisticsData = statistics;
        mCurStatisticsTime = System.currentTimeMillis();
    }

    @Override
    public void onConnectionLost() {
        // The three connection callbacks share one id and differ only in the event name.
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_CONNECTION_CHANGE, "onConnectionLost", null);
    }

    @Override
    public void onTryToReconnect() {
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_CONNECTION_CHANGE, "onTryToReconnect", null);
    }

    @Override
    public void onConnectionRecovery() {
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_CONNECTION_CHANGE, "onConnectionRecovery", null);
    }

    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {
        Map<String, Object> data = new HashMap<>();
        data.put("newRoute", newRoute);
        data.put("oldRoute", oldRoute);
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_AUDIO_ROUTE_CHANGE, "onAudioRouteChanged", data);
    }

    @Override
    public void onCameraDidReady() {
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_CAMERA_DID_READY, "onCameraDidReady", null);
    }

    @Override
    public void onMicDidReady() {
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_MIC_DID_READY, "onMicDidReady", null);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        mCurVolumeBean = new UserVoiceVolumeBean(userVolumes, totalVolume);
        mCurVolumeTime = System.currentTimeMillis();
    }

    @Override
    public void onScreenCaptureStarted() {
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_SCREEN_CAPTURE_STARTED, "onScreenCaptureStarted", null);
    }

    @Override
    public void onScreenCapturePaused() {
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_SCREEN_CAPTURE_PAUSED, "onScreenCapturePaused", null);
    }

    @Override
    public void onScreenCaptureResumed() {
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_SCREEN_CAPTURE_RESUMED, "onScreenCaptureResumed", null);
    }

    @Override
    public void onScreenCaptureStopped() {
        uploadEventDig(TRTCDigStatisticsUtils.EventId.EVENT_SCREEN_CAPTURE_STOPPED, "onScreenCaptureStopped", null);
    }

    private void uploadEventDig(int eventId, String event, Map<String, Object> data, long time) {
        // Events are dropped silently until enterRoom has run initTRTCDigManager.
        if (!mIsInited) {
            return;
        }
        BaseDigStatisticsUtils tmpManager = mDigManager;
        if (tmpManager != null) {
            ((TRTCDigStatisticsUtils) tmpManager).postTrtcEventDig(eventId, event, data, time);
        }
    }

    @Override
    public void enterRoom(Context context, String appId, TRTCCloudDef.TRTCParams sdkParams, String userSign, boolean isTPush, int timing, boolean enableVolume) {
        // Init runs first so that mIsInited and the room params are in place before any callback
        // the TRTC engine may fire.
        initTRTCDigManager(context, appId, sdkParams, userSign, isTPush);
        mTRTCCloud = TRTCCloud.sharedInstance(context);
        mDigIntervalTime = timing;
        // With no earlier enableAudioVolumeEvaluation, the volume interval follows timing; for
        // example, enterRoom(..., 3000, true) gives 3000 ms. After
        // enableAudioVolumeEvaluation(50), the same call gives 100 ms.
        if (!mIsVoiceDigOpen) {
            mVoiceVolumeCallbackInterval = timing;
        } else if (mVoiceVolumeCallbackInterval < 100) {
            // volume callback interval is kept at 100ms or more
            mVoiceVolumeCallbackInterval = 100;
        }
        if (enableVolume) {
            mTRTCCloud.enableAudioVolumeEvaluation(mVoiceVolumeCallbackInterval);
        }
        // When mDigOpen is false no tick is ever scheduled, so cached samples are uploaded only by
        // the flush in onExitRoom.
        if (mDigOpen) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_POST, mDigIntervalTime);
        }
    }
}
