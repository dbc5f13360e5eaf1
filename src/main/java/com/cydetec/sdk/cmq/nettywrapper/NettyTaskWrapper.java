/*
 * Pairs a queued outgoing message with the callback to run when a reply with its seq arrives; the
 * callback may be null.
 */
package com.cydetec.sdk.cmq.nettywrapper;

import com.cydetec.sdk.cmq.bean.KeMsg;
import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;

public class NettyTaskWrapper {
    public KeMsg keMsg;

    public CallBackListener<BaseCmdResponse> callback;

    public NettyTaskWrapper(KeMsg keMsg, CallBackListener<BaseCmdResponse> callback) {
        this.keMsg = keMsg;
        this.callback = callback;
    }
}
