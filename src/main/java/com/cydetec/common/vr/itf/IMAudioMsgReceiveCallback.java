/*
 * Two outcomes: receiveAudioMsg for each message and onError with a numeric code.
 */
package com.cydetec.common.vr.itf;

import com.cydetec.common.vr.bean.VRIMMsg;

/**
 * Voice messages that arrive in a conversation.
 */
public interface IMAudioMsgReceiveCallback {
    void receiveAudioMsg(VRIMMsg msg);

    void onError(int error);
}
