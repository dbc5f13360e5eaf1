/*
 * Four asynchronous topic operations whose results arrive through CallBackListener: list earlier
 * messages, send one message, and enter or quit a topic with the CmqMsgListener that should
 * receive its new messages.
 */
package com.cydetec.sdk.cmq.itf;

import com.cydetec.sdk.cmq.bean.CmqMsgBean;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;
import com.cydetec.sdk.cmq.net.response.CmqMsgListResponse;

/**
 * The message queue: the messages of a topic (a discussion) are listed and sent over HTTP; entering
 * a topic over the long link makes new messages come to its listener.
 */
public interface ICmq {
    void listCmqMsgs(long topicId, long muid, int limit, CallBackListener<CmqMsgListResponse> listener);

    void sendCmqMsg(CmqMsgBean cmqMsgBean, CallBackListener listener);

    void enterCmq(long topicId, CmqMsgListener cmqMsgListener, CallBackListener<BaseCmdResponse> callBackListener);

    void quitCmq(long topicId, CmqMsgListener cmqMsgListener, CallBackListener<BaseCmdResponse> callBackListener);
}
