/*
 * Long-link task for quitting CMQ; encoding, decoding and callback delivery all come from
 * MsgPackTaskWrapper, and TaskProperty binds it to CMD_ID_CMQ_QUIT.
 */
package com.cydetec.sdk.cmq.marswrapper;

import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.itf.CmqMarsConstants;
import com.cydetec.sdk.mars.TaskProperty;

import java.util.Map;

@TaskProperty(cmdId = CmqMarsConstants.CMD_ID_CMQ_QUIT)
public class QuitCmqCmdPackTaskWrapper<R> extends MsgPackTaskWrapper {
    public QuitCmqCmdPackTaskWrapper(Map<String, String> request, R response, CallBackListener<R> callBackListener) {
        super(request, response, callBackListener);
    }
}
