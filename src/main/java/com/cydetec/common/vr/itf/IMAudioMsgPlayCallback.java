package com.cydetec.common.vr.itf;

/**
 * Callback of the host's IM voice messages (IMAudioMsgPlayCallback).
 */
public interface IMAudioMsgPlayCallback {
}
