package com.cydetec.common.vr.webview;

/**
 * Callback of the host's RTC room (UnReadCountCallback).
 */
public interface UnReadCountCallback {
}
