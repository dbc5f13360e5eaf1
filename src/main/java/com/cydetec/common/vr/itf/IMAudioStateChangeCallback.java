package com.cydetec.common.vr.itf;

/**
 * Callback of the host's IM voice messages (IMAudioStateChangeCallback).
 */
public interface IMAudioStateChangeCallback {
}
