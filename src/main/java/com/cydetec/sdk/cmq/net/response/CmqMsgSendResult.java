/*
 * Data part of a send reply: topic id, message id and send timestamp.
 */
package com.cydetec.sdk.cmq.net.response;

/**
 * describe 云消息发送到服务器请求返回结果
 */
public class CmqMsgSendResult {

    public long topic_id;

    public long msg_id;

    public long send_time; // 消息发送时间戳
}
