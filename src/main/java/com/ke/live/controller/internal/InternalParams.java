/*
 * Holds process-wide static state for switching a live stream to replay: the switch flag, the
 * control message and its content, and whether stop-live or leave-for-while messages arrived. Any
 * code reads and writes these fields directly.
 */
package com.ke.live.controller.internal;

import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.ReceiveMessage;

public class InternalParams {
    /** 关于直播切回放的数据 */
    /** 直播切回放状态 */
    public static boolean isLiveToReplay = false;
    /** 对应消息体 */
    public static ReceiveMessage sLiveToReplayReceiveMessage = null;
    /** 保存消息体携带的data */
    public static Message.ControlContent sLiveToReplayControlContent = null;
    /** 直播切回放LogTag */
    public static final String LiveToReplayTag = "LiveToReplay";
    /** 消息中是否收到onMsgStopLive(关播) */
    public static boolean sReceiveOnMsgStopLive = false;
    /** 消息中是否收到onMsgLeaveForWhile(暂离) */
    public static boolean sReceiveOnMsgLeaveForWhile = false;

    /**
     * Returns every mutable field to its declared default. The final log tag is not touched.
     */
    public static void reset() {
        isLiveToReplay = false;
        sLiveToReplayReceiveMessage = null;
        sLiveToReplayControlContent = null;
        sReceiveOnMsgStopLive = false;
        sReceiveOnMsgLeaveForWhile = false;
    }
}
