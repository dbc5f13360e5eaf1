package com.cydetec.sdk.cmq.net.response;

/**
 * describe 消息发送请求返回结果
 */
public class CmqMsgSendResponse extends BaseResponse<CmqMsgSendResult> {

}
