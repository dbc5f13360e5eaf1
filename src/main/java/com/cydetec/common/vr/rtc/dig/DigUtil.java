/*
 * Builds RTC analytics events as string maps covering sign fetching, room entry, status errors,
 * warnings or errors, unsupported versions and status changes, then sends them out through
 * insertEvent. Each on* method fills a fresh HashMap with the app's package and label, the ucid,
 * the room id and event-specific keys. insertEvent adds bu_unit and platform, hands the map to the
 * base info listener, then sends it as a local broadcast. The broadcast goes to the server action
 * when the VrBase context exists, and to the in-process action otherwise. Separately, a Bundle
 * sets static voice-report switches that the getters expose, and uploadDataForVrKeepLive
 * broadcasts keep-alive payloads along the same route.
 */
package com.cydetec.common.vr.rtc.dig;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.base.VrBaseInProcess;
import com.cydetec.common.vr.cache.utils.TimeUtils;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.keep.Command;
import com.cydetec.common.vr.rtc.NonNull;
import com.cydetec.common.vr.server.WebViewInProcessService;
import com.cydetec.common.vr.server.WebViewServer;

import java.util.HashMap;
import java.util.Map;

public class DigUtil {

    /******dig日志定义start **********/
    static final String PID_IM_APP = "rushi_apph5";
    //RTC获取签名
    static final String EVENT_ID_GET_SIGN = "31769";
    //RTC进房加入房间
    static final String EVENT_ID_ENTER_ROOM = "31770";
    //RTC状态异常
    static final String EVENT_ID_STATUS_ERROR = "31771";
    //RTC版本不支持
    static final String EVENT_ID_VERSION_UNSUPPORT_ERROR = "31772";
    //RTC告警或者错误
    static final String EVENT_ID_ERROR_OR_WARN = "31773";
    //RTC各种状态变更
    static final String EVENT_ID_STATUS_UPDATE = "31774";

    /**
     * Start events use VALUE_START as the action value and the sign callback uses VALUE_CALLBACK.
     * Start and callback events share an event id and are told apart only by this action.
     */
    static final String VALUE_START = "start";
    public static final String VALUE_CALLBACK = "callback";

    /******dig日志定义 end **********/

    /******dig日志字段定义**********/

    static final String ACTION = "action";
    static final String ACTION_ERRNO = "errno";
    static final String ACTION_ERROR = "error";
    static final String ACTION_ROOMID = "roomId";
    static final String ACTION_UCID = "ucid";
    static final String ACTION_BUNDLEIDENTIFIER = "bundleIdentifier";
    static final String ACTION_BUNDLENAME = "bundleName";
    static final String ACTION_TIMESTAMP = "timestamp";
    static final String ACTION_AVAILABLE = "available";

    static final String ACTION_TIMECONSUMING = "timeConsuming";
    static final String ACTION_IDENTIFIER = "identifier";
    static final String ACTION_USER_SIG = "user_sig";

    public static final String VALUE_ONERROR = "onError";
    public static final String VALUE_WARNING = "warning";
    public static final String VALUE_MIXTRANSCODING = "mixtranscoding";

    /**
     * Sentinel that tells onUniformCallback to leave errno out of the map.
     */
    public static final int VALUE_DEFAULT_ERRNO = -1;


    /******dig日志定义 end **********/

    private static boolean mVoiceRateEnable;
    /**
     * These report settings are written only by setRtcReportLongLiveSet and stay false/0 until it
     * runs.
     */
    private static int mVoiceVolumeInterval;
    private static boolean mVoiceVolumeEnable;


    public static boolean isVoiceRateEnable() {
        return mVoiceRateEnable;
    }

    public static boolean isVoiceVolumeEnable() {
        return mVoiceVolumeEnable;
    }

    public static int getVoiceVolumeInterval() {
        return mVoiceVolumeInterval;
    }


    /**
     * A null bundle keeps the earlier settings. A bundle missing a key yields Bundle's defaults
     * (false or 0), which overwrite any earlier value.
     */
    public static void setRtcReportLongLiveSet(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mVoiceRateEnable = bundle.getBoolean("VoiceRateEnable");
        mVoiceVolumeInterval = bundle.getInt("VoiceVolumeInterval");
        mVoiceVolumeEnable = bundle.getBoolean("VoiceVolumeEnable");
    }

    /**
     * Opens the enter-room pair. onEnterRoomCallback reports the outcome under the same event id.
     */
    public static void onEnterRoomStart(Context context, String ucid, int roomId, long timeStamp) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(context, actions);
        buildBasicInfo(actions, ucid, roomId);
        actions.put(ACTION, VALUE_START);
        actions.put(ACTION_TIMESTAMP, String.valueOf(timeStamp));
        onEvent(PID_IM_APP, EVENT_ID_ENTER_ROOM, actions);
    }


    /**
     * errno is fixed at 56 with an empty error string. The caller's previousStage is stored under
     * the key "curStatus".
     */
    public static void onStatusError(Context context, String position, String ucid, int roomId, int previousRoomId, String previousStage) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(context, actions);
        actions.put("position", position);
        actions.put(ACTION_UCID, ucid);
        actions.put(ACTION_ROOMID, String.valueOf(roomId));
        actions.put("previousRoomId", String.valueOf(previousRoomId));
        actions.put("curStatus", previousStage);
        actions.put(ACTION_ERRNO, String.valueOf(56));
        actions.put(ACTION_ERROR, "");
        onEvent(PID_IM_APP, EVENT_ID_STATUS_ERROR, actions);
    }


    /**
     * Optional fields are added only when non-null, and errno is added only when it differs from
     * -1. For example, errno -1 with only reason "x" produces just the bundle keys, ucid, roomId
     * and reason=x.
     */
    public static void onUniformCallback(Context context, String ucid, int roomId, int errno, String error, String relationshipUserId, String from, String to, String reason, String available) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(context, actions);
        actions.put("ucid", ucid);
        actions.put(ACTION_ROOMID, String.valueOf(roomId));
        if (errno != VALUE_DEFAULT_ERRNO) {
            actions.put(ACTION_ERRNO, String.valueOf(errno));
        }

        if (error != null) {
            actions.put(ACTION_ERROR, error);
        }

        if (relationshipUserId != null) {
            actions.put("relationshipUserId", relationshipUserId);
        }

        if (from != null) {
            actions.put("fromRoute", from);
        }

        if (to != null) {
            actions.put("toRoute", to);
        }

        if (reason != null) {
            actions.put("reason", reason);
        }

        if (available != null) {
            actions.put(ACTION_AVAILABLE, available);
        }

        onEvent(PID_IM_APP, EVENT_ID_STATUS_UPDATE, actions);
    }

    /**
     * Start half of the sign event. onGetSignCallback sends the result under the same event id.
     */
    public static void onGetSignStart(Context context, String ucid, int roomId, long timeStamp) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(context, actions);
        buildBasicInfo(actions, ucid, roomId);
        actions.put(ACTION, VALUE_START);
        actions.put(ACTION_TIMESTAMP, String.valueOf(timeStamp));
        onEvent(PID_IM_APP, EVENT_ID_GET_SIGN, actions);
    }

    /**
     * identifier and user_sig are added only when non-empty. Their keys do not overlap the later
     * builders, so the order of the puts does not matter.
     */
    public static void onGetSignCallback(
            Context context, String ucid, int roomId, String userID, String userSig, int errno, String error, long timeConsuming) {
        Map<String, String> actions = new HashMap<>();
        if (!TextUtils.isEmpty(userID)) {
            actions.put(ACTION_IDENTIFIER, userID);
        }
        if (!TextUtils.isEmpty(userSig)) {
            actions.put(ACTION_USER_SIG, userSig);
        }
        buildBundleInfo(context, actions);
        buildBasicInfo(actions, ucid, roomId);
        buildAdvanceInfo(actions, errno, error, timeConsuming);
        actions.put(ACTION, VALUE_CALLBACK);
        onEvent(PID_IM_APP, EVENT_ID_GET_SIGN, actions);
    }

    /**
     * The action value comes from the caller rather than a constant.
     */
    public static void onEnterRoomCallback(Context context, String action, String ucid, int roomId, int errno, String error, long timeConsuming) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(context, actions);
        buildBasicInfo(actions, ucid, roomId);
        buildAdvanceInfo(actions, errno, error, timeConsuming);
        actions.put(ACTION, action);
        onEvent(PID_IM_APP, EVENT_ID_ENTER_ROOM, actions);
    }

    /**
     * The caller's type becomes the action value. errno and error are always written, unlike in
     * onUniformCallback.
     */
    public static void onWarnOrError(Context context, String type, String ucid, int roomId, int errno, String error) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(context, actions);
        actions.put(ACTION, type);
        actions.put("ucid", ucid);
        actions.put(ACTION_ROOMID, String.valueOf(roomId));
        actions.put(ACTION_ERRNO, String.valueOf(errno));
        actions.put(ACTION_ERROR, error);
        onEvent(PID_IM_APP, EVENT_ID_ERROR_OR_WARN, actions);
    }


    /**
     * String.valueOf turns a null ucid into the text "null". errno is fixed at 55 with an empty
     * error string.
     */
    public static void onVersionError(Context context, String loadedVersion, String ucid, int roomId) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(context, actions);
        actions.put(ACTION_UCID, String.valueOf(ucid));
        actions.put("avLibVersion", loadedVersion);
        actions.put(ACTION_ROOMID, String.valueOf(roomId));
        actions.put(ACTION_ERRNO, String.valueOf(55));
        actions.put(ACTION_ERROR, "");
        onEvent(PID_IM_APP, EVENT_ID_VERSION_UNSUPPORT_ERROR, actions);
    }


    /**
     * Always writes all three keys. A null error is stored as a null value, which HashMap allows.
     */
    private static void buildAdvanceInfo(@NonNull Map<String, String> actions, int errno, String error, long timeConsuming) {
        actions.put(ACTION_ERRNO, String.valueOf(errno));
        actions.put(ACTION_ERROR, error);
        actions.put(ACTION_TIMECONSUMING, String.valueOf(timeConsuming));
    }

    private static void buildBasicInfo(@NonNull Map<String, String> actions, String ucid, int roomId) {
        actions.put(ACTION_UCID, ucid);
        actions.put(ACTION_ROOMID, String.valueOf(roomId));
    }

    /**
     * A null context adds no bundle keys but the event is still sent. The application label is
     * cast to String.
     */
    private static void buildBundleInfo(Context context, @NonNull Map<String, String> actions) {
        if (context == null) {
            return;
        }
        ApplicationInfo applicationInfo = context.getApplicationContext().getApplicationInfo();
        //packageName
        String bundleIdentifier = applicationInfo.packageName;
        actions.put(ACTION_BUNDLEIDENTIFIER, bundleIdentifier);
        //bundleName
        String bundleName = (String) context.getApplicationContext().getPackageManager()
                .getApplicationLabel(applicationInfo);

        actions.put(ACTION_BUNDLENAME, bundleName);
    }

    /**
     * Single path for every event built here.
     */
    public static void onEvent(String pid, String id, @NonNull Map<String, String> actions) {
        insertEvent(pid, id, actions);
    }


    public static void insertEvent(String pid, String id, @NonNull Map<String, String> extras) {
        // Writes into the caller's map, so the listener and the broadcast both see bu_unit and
        // platform. bu_unit is "unknown" when there is no static data.
        extras.put("bu_unit", VrBase.getStaticData() == null ? "unknown" : VrBase.getStaticData().getScheme());
        //添加平台属性
        extras.put("platform", "app");

        // The listener runs before any broadcast and runs even when no context is available.
        VrBase.getInfoListener().onRtcEvent(pid, id, extras);

        // The context and the action are chosen as a pair: the server action with the VrBase
        // context, otherwise the in-process action with the in-process context.
        Context context = VrBase.getApplicationContext();
        String action = WebViewServer.ACTION;
        if (context == null) {
            context = VrBaseInProcess.getApplicationContext();
            action = WebViewInProcessService.ACTION;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        Bundle bundle = new Bundle();
        bundle.putString("digId", id);
        // This cast requires a HashMap. Every caller in this class passes one, and any other Map
        // type would throw ClassCastException.
        bundle.putSerializable("actions", (HashMap) extras);
        intent.putExtras(bundle);
        // uploadDataForVrKeepLive puts the same key value into its intent.
        intent.putExtra("key", 100002);
        // If neither context is available, the event reaches only the listener.
        if (context != null) {
            VrLog.log("broadcast insertEvent: " + Thread.currentThread());
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(intent);
        }
    }

    /**
     * Shorthand that sends nulls for the route, reason and available fields, so they are left out
     * of the map.
     */
    public static void onUniformCallback(Context context, String ucid, int roomId, int errno, String error, String relation) {
        onUniformCallback(context, ucid, roomId, errno, error, relation, null, null, null, null);
    }

    /**
     * Follows the same context/action selection and key as insertEvent, but carries a command
     * value, a room id, the raw data string and the current time instead of an action map. It
     * skips the listener.
     */
    public static void uploadDataForVrKeepLive(Command command, int roomId, String data) {
        Context context = VrBase.getApplicationContext();
        String action = WebViewServer.ACTION;
        if (context == null) {
            context = VrBaseInProcess.getApplicationContext();
            action = WebViewInProcessService.ACTION;
        }
        Intent intent = new Intent();
        intent.setAction(action);

        Bundle bundle = new Bundle();
        bundle.putInt("command", command.getVal());
        bundle.putInt("roomId", roomId);
        bundle.putString("data", data);
        bundle.putString("client_time", TimeUtils.getCurrentTimeFull());

        intent.putExtras(bundle);
        intent.putExtra("key", 100002);
        if (context != null) {
            VrLog.log("broadcast insertEvent: " + Thread.currentThread());
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(intent);
        }
    }

}
