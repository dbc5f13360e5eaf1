/*
 * Long-link task for entering CMQ; encoding, decoding and callback delivery all come from
 * MsgPackTaskWrapper, and TaskProperty binds it to CMD_ID_CMQ_ENTER.
 */
package com.cydetec.sdk.cmq.marswrapper;

import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.itf.CmqMarsConstants;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * cmq进入
 */
@TaskProperty(cmdId = CmqMarsConstants.CMD_ID_CMQ_ENTER)
public class EnterCmqCmdPackTaskWrapper<R> extends MsgPackTaskWrapper {
    public EnterCmqCmdPackTaskWrapper(Map<String, String> request, R response, CallBackListener<R> callBackListener) {
        super(request, response, callBackListener);
    }
}
