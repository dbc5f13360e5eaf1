/*
 * Command ids for long-link tasks, added to the inherited base constants; the task wrappers pick
 * their command through the TaskProperty annotation.
 */
package com.cydetec.sdk.cmq.itf;

import com.cydetec.sdk.mars.BaseConstants;

public interface CmqMarsConstants extends BaseConstants {
    int CMD_ID_IM_ACK = 1;
    int CMD_ID_IM_MSG = 0x100;
    int CMD_ID_VR_NOTICE = 258;
    int CMD_ID_HEARTBEAT = 6;
    int CMD_ID_CMQ_MSG_RECEIVE = 1280;  //cmq主动收到
    int CMD_ID_CMQ_ENTER = 1281;
    int CMD_ID_CMQ_QUIT = 1282;
    int CMD_ID_LOG_UPLOAD = 1792;   //日志上传
    int CMD_ID_MSG_MONITOR = 1793;       //消息监控
}
