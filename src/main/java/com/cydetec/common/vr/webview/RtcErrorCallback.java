/*
 * VrRtcDependency uses it for its room, microphone and global callbacks.
 */
package com.cydetec.common.vr.webview;

/**
 * Result of an RTC room step: the error message (errno JSON), or the success message.
 */
public interface RtcErrorCallback {
    void onError(String msg);
}
