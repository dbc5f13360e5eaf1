/*
 * Callback pair for sending a message: a CmqMsgSendResponse on success or a CmqException on
 * failure.
 */
package com.cydetec.zhidao.module.chat.discussion.interfaces;

import com.cydetec.sdk.cmq.bean.CmqException;
import com.cydetec.sdk.cmq.net.response.CmqMsgSendResponse;

/**
 * Cmq发送消息回调
 */

public interface CmqSendMsgListener {

    void onSuccess(CmqMsgSendResponse response);
    void onFailure(CmqException e);
}
