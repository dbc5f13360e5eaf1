/*
 * Receiver for message-bean updates of one topic, which it names through getTopicId.
 */
package com.cydetec.sdk.cmq.itf;

import com.cydetec.sdk.cmq.bean.CmqMsgBean;

/**
 * 只是需要cmqMsg的更改
 */
public interface CmqMsgListener {
    long getTopicId();

    void onCmqMsgUpdated(CmqMsgBean cmqMsgBean);
}
