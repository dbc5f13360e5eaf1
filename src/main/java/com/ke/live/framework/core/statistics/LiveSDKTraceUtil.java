/*
 * Turns live SDK callbacks and state changes into monitoring events under event type "LiveSDK".
 * Most methods fill a fresh map with an eventName and fields for that callback. They pass it,
 * together with the current LiveSDKTraceConfig.commonData, to LJLiveAppEventMonitorManager. Only
 * uploadPushStreamError takes the immediate path through logWithEventTypeNow; every other helper
 * uses the delayed logWithEventType. The eventData keys written here become the field names of the
 * reported event.
 */
package com.ke.live.framework.core.statistics;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.ke.live.basic.utils.ContextHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveSDKTraceUtil {

    /**
     * Passed as eventType for every event sent from this class.
     */
    public static final String EVENT_TYPE = "LiveSDK";
    public static final String TAG_LIVE_TRACE = "tag_live_trace";
    /**
     * Each id marks one kind of event and is sent as a plain decimal string. The ids are not in
     * declaration order, and 3, 24, 26 and 29 are not declared in this class.
     */
    public static final String EVENT_ID_ENTER_ROOM = "4";
    public static final String EVENT_ID_EXIT_ROOM = "5";
    public static final String EVENT_ID_ERROR_EVENT = "6";
    public static final String EVENT_ID_WARN_EVENT = "7";
    public static final String EVENT_ID_IM_LOGIN = "8";
    public static final String EVENT_ID_IM_ENTER = "9";
    public static final String EVENT_ID_USER_AUDIO_AVAILABLE = "10";
    public static final String EVENT_ID_USER_VIDEO_AVAILABLE = "11";
    public static final String EVENT_ID_MIC_READY = "12";
    public static final String EVENT_ID_CAMERA_READY = "13";
    public static final String EVENT_ID_AUDIO_ROUTE_CHANGE = "14";
    public static final String EVENT_ID_VOICE_VOLUME = "15";
    public static final String EVENT_ID_CONTROL_MESSAGE = "16";
    public static final String EVENT_ID_MUTE_ALL_REMOTE_AUDIO = "17";
    public static final String EVENT_ID_STOP_LOCAL_AUDIO = "18";
    public static final String EVENT_ID_MUTE_LOCAL_AUDIO = "19";
    public static final String EVENT_ID_START_LOCAL_AUDIO = "20";
    public static final String EVENT_ID_UPLOAD_VIDEO_STATUS = "21";
    public static final String EVENT_ID_PLAY_URL_CODE_TYPE = "22";
    public static final String EVENT_ID_H_265_FAILED = "23";
    public static final String EVENT_ID_DETECT_MIC_STATUS = "25";
    public static final String EVENT_ID_UPLOAD_LOG = "27";
    public static final String EVENT_ID_PUSH_STREAM_ERROR = "28";
    public static final String EVENT_ID_REQUEST_ENTER_ROOM_FAILED = "2";
    public static final String KEY_COST_EVENT_ID_ENTER_ROOM = "key_cost_event_id_enter_room";
    public static final String EVENT_ID_WHITE_BOARD_INIT = "30";
    public static final String EVENT_ID_WHITE_BOARD_UN_INIT = "31";

    /**
     * Groups the id and key for the IM initialisation cost; custom wraps a cost string as the t
     * field with no eventName.
     */
    public static class IMInitCost {
        public static final String EVENT_ID = "1";
        public static final String KEY = "live_sdk_key_im_init";
        public static Map<String, String> custom(String cost) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("t", cost);
            return data;
        }
    }

    /**
     * Builds an error event with code and msg under id 6; onWarning below has the same shape under
     * id 7.
     */
    public static void onError(int errCode, String errorMsg, Bundle extraInfo) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("eventName", "onError");
        eventData.put("code", errCode);
        eventData.put("msg", errorMsg);
        eventData.put("extInfo", extraInfo);
        upload(EVENT_ID_ERROR_EVENT, eventData);
    }

    public static void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("eventName", "onWarning");
        eventData.put("code", warningCode);
        eventData.put("msg", warningMsg);
        eventData.put("extInfo", extraInfo);
        upload(EVENT_ID_WARN_EVENT, eventData);
    }

    /**
     * A negative elapsed is reported as code and a non-negative one as t, so each event carries
     * exactly one of them: -1 gives code=-1, while 350 gives t=350.
     */
    public static void onEnterRoom(long elapsed) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("eventName", "onEnterRoom");
        if (elapsed < 0) {
            eventData.put("code", elapsed);
        } else {
            eventData.put("t", elapsed);
        }
        upload(EVENT_ID_ENTER_ROOM, eventData);
    }

    /**
     * Unlike most events here it has no eventName; id 2 carries the failing api with its code and
     * message.
     */
    public static void uploadRequestEnterRoomFailed(String api, int code, String msg) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("api", api);
        eventData.put("code", code);
        eventData.put("msg", msg);
        upload(EVENT_ID_REQUEST_ENTER_ROOM_FAILED, eventData);
    }

    /**
     * Delayed path used by every helper in this class except uploadPushStreamError.
     */
    public static void upload(String eventId, Map<String, Object> data) {
        LJLiveAppEventMonitorManager.logWithEventType(EVENT_TYPE, eventId, LiveSDKTraceConfig.commonData(), data);
    }

    /**
     * Same payload as upload, handed to the uploader's reportData instead of delayReportData.
     */
    private static void uploadNow(String eventId, Map<String, Object> data) {
        LJLiveAppEventMonitorManager.logWithEventTypeNow(EVENT_TYPE, eventId, LiveSDKTraceConfig.commonData(), data);
    }

    public static void onExitRoom(int reason) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("eventName", "onExitRoom");
        eventData.put("reason", reason);
        upload(EVENT_ID_EXIT_ROOM, eventData);
    }

    /**
     * The userId here goes into eventData, so it does not replace the session userId that
     * commonData puts at top level; the video variant below works the same way under id 11.
     */
    public static void uploadUserAudioAvailable(String userId, boolean available) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("userId", userId);
        eventData.put("available", available);
        eventData.put("eventName", "onUserAudioAvailable");
        upload(EVENT_ID_USER_AUDIO_AVAILABLE, eventData);
    }

    public static void uploadUserVideoAvailable(String userId, boolean available) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("userId", userId);
        eventData.put("available", available);
        eventData.put("eventName", "onUserVideoAvailable");
        upload(EVENT_ID_USER_VIDEO_AVAILABLE, eventData);
    }

    public static void uploadMicReady() {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("eventName", "onMicDidReady");
        upload(EVENT_ID_MIC_READY, eventData);
    }

    public static void uploadCameraReady() {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("eventName", "onCameraDidReady");
        upload(EVENT_ID_CAMERA_READY, eventData);
    }

    public static void uploadAudioRouteChanged(int newRoute, int oldRoute) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("newRoute", newRoute);
        eventData.put("oldRoute", oldRoute);
        eventData.put("eventName", "onAudioRouteChanged");
        upload(EVENT_ID_AUDIO_ROUTE_CHANGE, eventData);
    }

    /**
     * msgId is stored as a Number. Null strings among the other fields are dropped by the manager
     * rather than sent empty.
     */
    public static void uploadControlMessage(long msgId, String fromUserId, String command, String text, String ext) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("msgId", msgId);
        eventData.put("fromUserId", fromUserId);
        eventData.put("command", command);
        eventData.put("text", text);
        eventData.put("ext", ext);
        eventData.put("eventName", "unPackControlMsg");
        upload(EVENT_ID_CONTROL_MESSAGE, eventData);
    }

    public static void uploadMuteAllRemoteAudio(boolean isMute) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("mute", isMute);
        eventData.put("eventName", "muteAllRemoteAudio");
        upload(EVENT_ID_MUTE_ALL_REMOTE_AUDIO, eventData);
    }

    public static void uploadMuteLocalAudio(int switchType, List<String> joinUserList) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("switchType", switchType);
        eventData.put("userIds", joinUserList);
        eventData.put("eventName", "muteLocalAudio");
        upload(EVENT_ID_MUTE_LOCAL_AUDIO, eventData);
    }

    /**
     * The switchType argument is reported under the key scene.
     */
    public static void uploadStopLocalAudio(int switchType) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("scene", switchType);
        eventData.put("eventName", "stopLocalAudio");
        upload(EVENT_ID_STOP_LOCAL_AUDIO, eventData);
    }

    public static void uploadStartLocalAudio() {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("eventName", "startLocalAudio");
        upload(EVENT_ID_START_LOCAL_AUDIO, eventData);
    }

    /**
     * Reads the current AudioManager state and reports it under id 21. Nothing is sent if
     * ContextHolder has no context or the audio service is unavailable.
     */
    public static void uploadVideoStatus(int switchType) {
        Context context = ContextHolder.getContext();
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                HashMap<String, Object> eventData = new HashMap<>();
                eventData.put("isMicrophoneMute", audioManager.isMicrophoneMute());
                eventData.put("mode", audioManager.getMode());
                eventData.put("isMusicActive", audioManager.isMusicActive());
                eventData.put("isWiredHeadsetOn", audioManager.isWiredHeadsetOn());
                // Only switchType 1 is labelled onEnterRoom; any other value, for example 0 or 2,
                // gives onExitRoom.
                eventData.put("scene", switchType == 1 ? "onEnterRoom" : "onExitRoom");
                eventData.put("eventName", "uploadVideoStatus");
                upload(EVENT_ID_UPLOAD_VIDEO_STATUS, eventData);
            }
        }
    }

    public static void uploadPlayUrlCodeType(int codecType) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("playUrlCodecType", codecType);
        eventData.put("eventName", "playUrlCodecType");
        upload(EVENT_ID_PLAY_URL_CODE_TYPE, eventData);
    }

    public static void uploadH265Failed() {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("eventName", "h265Failed");
        upload(EVENT_ID_H_265_FAILED, eventData);
    }

    public static void uploadMicStatus(long duration, int errCode, String message) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("costTime", duration);
        eventData.put("code", errCode);
        eventData.put("message", message);
        eventData.put("eventName", "detectMicStatus");
        upload(EVENT_ID_DETECT_MIC_STATUS, eventData);
    }

    /**
     * Sends a raw log string under id 27 without an eventName.
     */
    public static void uploadLog(String log) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("log", log);
        upload(EVENT_ID_UPLOAD_LOG, eventData);
    }

    /**
     * Keeps event id 27 and records the caller's id separately as logEventId.
     */
    public static void uploadLogWithEventId(String eventId, String log) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("log", log);
        eventData.put("logEventId", eventId);
        upload(EVENT_ID_UPLOAD_LOG, eventData);
    }

    /**
     * The only event sent through uploadNow. reason, maxJudgeCost, ext and preRecvByte are stored
     * under time, judge, status and sendBytes respectively.
     */
    public static void uploadPushStreamError(int reason, double maxJudgeCost, String ext, long preRecvByte) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("eventName", "推流异常");
        eventData.put("time", reason);
        eventData.put("judge", maxJudgeCost);
        eventData.put("status", ext);
        eventData.put("sendBytes", preRecvByte);
        uploadNow(EVENT_ID_PUSH_STREAM_ERROR, eventData);
    }
}
