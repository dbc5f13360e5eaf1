/*
 * Each method turns one message or decision into a single log line tagged LiveSdkLogUtils and
 * passes it to the event log; null messages are ignored.
 */
package com.ke.live.controller.statistics;

import com.ke.live.framework.core.statistics.EventLogUtil;
import com.ke.live.im.entity.LianMai;
import com.ke.live.im.entity.OperateAudio;
import com.ke.live.im.entity.OperateVideo;

/**
 * Logs the mic and media control messages of the room and the anchor's mic decisions.
 */
public class LiveSdkLogUtils {
    private static final String TAG = "LiveSdkLogUtils";

    public static void onMsgLianMai(LianMai lianMai) {
        if (lianMai != null) {
            // Field values are concatenated as they are, so a null field prints as "null".
            EventLogUtil.printAndUploadLog(TAG, "onMsgLianMai startOrEnd=" + lianMai.startOrEnd + " users=" + lianMai.userIdList);
        }
    }

    public static void onMsgOperateAudio(OperateAudio operate) {
        if (operate != null) {
            EventLogUtil.printAndUploadLog(TAG, "onMsgOperateAudio switchType=" + operate.switchType + " users=" + operate.userIds);
        }
    }

    public static void onMsgOperateVideo(OperateVideo operate) {
        if (operate != null) {
            EventLogUtil.printAndUploadLog(TAG, "onMsgOperateVideo switchType=" + operate.switchType + " users=" + operate.userIds);
        }
    }

    /**
     * This one always logs, with the action text first: handleMic(42, "accept") logs "accept
     * userId=42".
     */
    public static void handleMic(long userId, String action) {
        EventLogUtil.printAndUploadLog(TAG, action + " userId=" + userId);
    }
}
