/*
 * Keeps the room parameters handed over at room entry and adds roomId and userId to every event
 * map that the base class builds. It is a lazily created singleton reached only from inside this
 * package. The nested EventId constants give each TRTC callback a numeric id, and postTrtcEventDig
 * passes events on to the base postData.
 */
package com.cydetec.sdk.trtc.digv2.trtcdig;

import com.cydetec.sdk.trtc.digv2.BaseDigStatisticsUtils;
import com.tencent.trtc.TRTCCloudDef;

import java.util.Map;

public class TRTCDigStatisticsUtils extends BaseDigStatisticsUtils {

    private static final String TAG = "TRTCDigStatisticsUtils";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile TRTCDigStatisticsUtils sInstance;

    /**
     * Stays null until initTRTCParams gets a non-null value, and event maps get no room fields
     * until then.
     */
    private TRTCCloudDef.TRTCParams mParams;

    private TRTCDigStatisticsUtils() {
    }

    static TRTCDigStatisticsUtils getInstance() {
        if (sInstance == null) {
            synchronized (TRTCDigStatisticsUtils.class) {
                if (sInstance == null) {
                    sInstance = new TRTCDigStatisticsUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * EVENT_CONNECTION_CHANGE is shared by three callbacks, so for those the event name string is
     * the only thing that tells them apart.
     */
    public interface EventId {
        int EVENT_ERROR = 1; //code :onError
        int EVENT_WARNING = 2; //code :onWarning
        int EVENT_ENTER_ROOM = 3;//code :onEnterRoom
        int EVENT_EXIT_ROOM = 4;//code :onExitRoom
        int EVENT_SWITCH_ROLE = 5;//code :onSwitchRole
        int EVENT_CONNECT_OTHER_ROOM = 6;//code :onConnectOtherRoom
        int EVENT_DIS_CONNECT_OTHER_ROOM = 7;//code :onDisConnectOtherRoom
        int EVENT_REMOTE_USER_ENTER = 8;//code :onRemoteUserEnterRoom
        int EVENT_REMOTE_USER_LEAVE = 9;//code :onRemoteUserLeaveRoom
        int EVENT_USER_VIDEO_AVAILABLE = 10;//code :onUserVideoAvailable
        int EVENT_USER_SUB_STREAM_AVAILABLE = 11;//code :onUserSubStreamAvailable
        int EVENT_USER_AUDIO_AVAILABLE = 12;//code :onUserAudioAvailable
        int EVENT_FIRST_VIDEO_FRAME = 13;//code :onFirstVideoFrame
        int EVENT_FIRST_AUDIO_FRAME = 14;//code :onFirstAudioFrame
        int EVENT_SEND_FIRST_VIDEO_FRAME = 15;//code :onSendFirstLocalVideoFrame
        int EVENT_SEND_FIRST_AUDIO_FRAME = 16;//code :onSendFirstLocalAudioFrame
        int EVENT_NETWORK_QUALITY = 17;//code :onNetworkQuality
        int EVENT_STATISTICS = 18;//code :onStatistics
        int EVENT_CONNECTION_CHANGE = 19;//code :onConnectionLost / onTryToReconnect / onConnectionRecovery
        int EVENT_CAMERA_DID_READY = 20;//code :onCameraDidReady
        int EVENT_MIC_DID_READY = 21;//code :onMicDidReady
        int EVENT_AUDIO_ROUTE_CHANGE = 22;//code :onAudioRouteChanged
        int EVENT_USER_VOICE_VOLUME = 23;//code :onUserVoiceVolume
        int EVENT_SCREEN_CAPTURE_STARTED = 24;//code :onScreenCaptureStarted
        int EVENT_SCREEN_CAPTURE_PAUSED = 25;//code :onScreenCapturePaused
        int EVENT_SCREEN_CAPTURE_RESUMED = 26;//code :onScreenCaptureResumed
        int EVENT_SCREEN_CAPTURE_STOPPED = 27;//code :onScreenCaptureStopped
    }

    @Override
    protected Map<String, Object> constructEventData(String code, Map<String, Object> inputData) {
        // The room fields are put after the base map is built, so they replace any roomId or
        // userId keys the base may already have set.
        Map<String, Object> eventData = super.constructEventData(code, inputData);
        if (mParams != null) {
            // roomId is sent as a string, so a numeric room 1234 becomes "1234".
            eventData.put("roomId", String.valueOf(mParams.roomId));
            eventData.put("userId", mParams.userId);
        }
        return eventData;
    }

    void initTRTCParams(TRTCCloudDef.TRTCParams params) {
        // A null argument is ignored, so params set earlier stay in place instead of being
        // cleared.
        if (params != null) {
            mParams = params;
        }
    }

    void postTrtcEventDig(int eventId, String event, Map<String, Object> data, long time) {
        postData(eventId, event, data, time, true);
    }
}
