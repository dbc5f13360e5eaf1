package com.cydetec.common.vr.webview;

/**
 * Callback of the host's RTC room (RtcCallback).
 */
public interface RtcCallback {
}
