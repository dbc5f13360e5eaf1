/*
 * Long-link task for message acknowledgement; encoding, decoding and callback delivery all come
 * from MsgPackTaskWrapper, and TaskProperty binds it to CMD_ID_IM_ACK.
 */
package com.cydetec.sdk.cmq.marswrapper;

import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.itf.CmqMarsConstants;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

/**
 * 消息ACK
 */
@TaskProperty(cmdId = CmqMarsConstants.CMD_ID_IM_ACK)
public class AckCmdTaskWrapper<R> extends MsgPackTaskWrapper {

    public AckCmdTaskWrapper(Map<String, String> request, R response, CallBackListener<R> callBackListener) {
        super(request, response, callBackListener);
    }

}
