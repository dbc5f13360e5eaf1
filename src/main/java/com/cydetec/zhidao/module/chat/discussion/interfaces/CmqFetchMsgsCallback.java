/*
 * Callback pair for fetching messages: a CmqMsgListResponse on success or a CmqException on
 * failure.
 */
package com.cydetec.zhidao.module.chat.discussion.interfaces;

import com.cydetec.sdk.cmq.bean.CmqException;
import com.cydetec.sdk.cmq.net.response.CmqMsgListResponse;

/**
 * Cmq 获取消息回调
 */

public interface CmqFetchMsgsCallback {

    void onSuccess(CmqMsgListResponse response);
    void onFailure(CmqException e);
}
