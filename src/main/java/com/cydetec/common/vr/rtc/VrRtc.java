/*
 * Keeps process-wide static state for one current RTC room and one "reused" room, and answers
 * queries about them. setReusedRoomId records the reused room and, unless it is a reconnect, asks
 * another route for the live voice status and copies it into both the reused and the current state
 * when the room ids match. setRoomStatus and the clearStatus route write the same fields that
 * getVoiceStatus, getReusedRoomStatus, getRoomChannel and isReusedRoom read. Nothing here
 * synchronizes access.
 */
package com.cydetec.common.vr.rtc;

import android.text.TextUtils;

import com.cydetec.common.vr.log.VrLog;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;

import org.json.JSONObject;

public class VrRtc {
    private static final String CHANNEL_DAIKAN_ZHUSHOU = "1";
    private static final String CHANNEL_DEFAULT = "0";
    /** 当前房间id */
    private static String sCurrentRoomId = "";
    /** 当前音频状态 */
    private static boolean sIsConnect = false;
    /** 复用房间id */
    private static String sReusedRoomId = "";
    /** 复用房间通道 */
    private static String sReusedRoomChannel = CHANNEL_DEFAULT;
    /** 复用房间RTC状态 */
    private static boolean sReusedRoomConnect = false;

    /** 清除状态 */
    @Route(value = "lianjiavr://vrrtc/clearStatus",
            desc = "\u6e05\u9664\u72b6\u6001")
    public static void toClearStatus() {
        // Route entry point. It only logs, then runs the same reset as a direct clearStatus call.
        VrLog.d("%s toClearStatus", "vr_rtc");
        clearStatus();
    }

    /**
     * Puts every field back to its initial value. After this, getRoomChannel returns "0" for any
     * id and getReusedRoomStatus returns false.
     */
    public static void clearStatus() {
        sCurrentRoomId = "";
        sIsConnect = false;
        sReusedRoomId = "";
        sReusedRoomChannel = CHANNEL_DEFAULT;
        sReusedRoomConnect = false;
        VrLog.d("%s clearStatus", "vr_rtc");
    }

    /**
     * The connect flag is returned only for the room recorded by setReusedRoomId. For example,
     * with sReusedRoomId "88" and sReusedRoomConnect true, "88" gives true and "89" gives false.
     */
    public static boolean getReusedRoomStatus(String roomId) {
        if (TextUtils.equals(roomId, sReusedRoomId)) {
            return sReusedRoomConnect;
        }
        return false;
    }

    /**
     * The recorded channel applies only to the matching reused room. With sReusedRoomId "88" and
     * channel "1", "88" gives "1", while "89" or any id after a clear gives "0".
     */
    public static String getRoomChannel(String roomId) {
        if (TextUtils.isEmpty(sReusedRoomId)) {
            return CHANNEL_DEFAULT;
        } else if (TextUtils.equals(roomId, sReusedRoomId)) {
            return sReusedRoomChannel;
        } else {
            return CHANNEL_DEFAULT;
        }
    }

    @Route(value = "lianjiavr://vrrtc/getVoiceStatus",
            desc = "\u83b7\u53d6voice\u72b6\u6001")
    public static String getVoiceStatus() {
        // Hand-built JSON. With room "88" connected it returns {"roomId":"88","isConnect":true},
        // and after a clear it returns {"roomId":"","isConnect":false}.
        String value = "{\"roomId\":\"" + sCurrentRoomId + "\",\"isConnect\":" + sIsConnect + "}";
        VrLog.d("%s getVoiceStatus value %s", "vr_rtc", value);
        return value;
    }

    public static boolean isReusedRoom(String roomId) {
        VrLog.d("%s isReusedRoom roomId %s sReusedRoomId %s " +
                "sCurrentRoomId %s currentConnect %s", "vr_rtc", roomId, sReusedRoomId, sCurrentRoomId, sIsConnect);
        // This guard matters because sReusedRoomId is "" after a clear, so an empty roomId would
        // otherwise match it and count as reused.
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        return TextUtils.equals(sReusedRoomId, roomId);
    }

    public static void setReusedRoomId(String roomId, String channel, boolean isReconnect) {
        VrLog.d("%s setReusedRoomId roomId %s channel %s isReconnect %s preReusedRoomId %s " +
                "PreChannel %s sCurrentRoomId %s currentConnect %s", "vr_rtc", roomId, channel, isReconnect, sReusedRoomId, sReusedRoomChannel, sCurrentRoomId, sIsConnect);
        // Both the id and the channel are overwritten whatever was recorded before.
        sReusedRoomId = roomId;
        sReusedRoomChannel = channel;
        if (isReconnect) {
            //重连时重置复用状态
            sReusedRoomConnect = false;
        } else {
            // Synchronous router call. Its result is expected to print as JSON with roomId and
            // isConnect, the same shape getVoiceStatus produces.
            Object call = Router.create("lianjialive://guideroom/getVoiceStatus").call();
            VrLog.d("%s getReusedRoomStatus roomId %s call %s", "vr_rtc", sReusedRoomId, call);
            try {
                // Any failure inside this try, including a null or non-JSON result, lands in the
                // catch and leaves sReusedRoomConnect at its previous value.
                JSONObject jsonObject = new JSONObject(call.toString());
                String roomId_now = jsonObject.optString("roomId");
                boolean isConnected = jsonObject.optBoolean("isConnect");
                // The reported status belongs to a different room, so neither the reused nor the
                // current state is touched.
                if (!TextUtils.equals(sReusedRoomId, roomId_now)) {
                    VrLog.d("%s getReusedRoomStatus roomId 不一致", "vr_rtc");
                    return;
                }
                VrLog.d("%s getReusedRoomStatus isConnected %s", "vr_rtc", isConnected);
                sReusedRoomConnect = isConnected;
                // When the ids match, the current-room fields are updated too, so getVoiceStatus
                // then reports the same state.
                setRoomStatus(roomId_now, isConnected);
            } catch (Exception e) {
                e.printStackTrace();
                VrLog.d(e, "%s getReusedRoomStatus error %s", "vr_rtc", e.getMessage());
            }
        }
    }

    /**
     * Changes only the current-room pair. The reused-room fields are left as they are.
     */
    public static void setRoomStatus(String roomId, boolean isConnect) {
        sCurrentRoomId = roomId;
        sIsConnect = isConnect;
        VrLog.d("%s setRoomStatus roomId %s isConnect %s sReusedRoomId %s", "vr_rtc", roomId, isConnect, sReusedRoomId);
    }
}
