/*
 * Callback pair for entering a chat room: a BaseCmdResponse on success, a CmqException on failure.
 */
package com.cydetec.zhidao.module.chat.discussion.interfaces;

import com.cydetec.sdk.cmq.bean.CmqException;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;

public interface CmqEnterCallback {
    void onSuccess(BaseCmdResponse response);
    void onFailure(CmqException e);
}
