package com.cydetec.sdk.cmq.net.response;

/**
 * 从服务器拉取消息列表返回结果
 */
public class CmqMsgListResponse extends BaseResponse<CmqMsgListResult> {


}
