/*
 * Single callback carrying a numeric state and a text for it.
 */
package com.cydetec.common.vr.itf;

/**
 * State of an IM voice recording (started, sent, failed...).
 */
public interface IMAudioStateChangeCallback {
    void audioStateChangeCallback(int state, String msg);
}
