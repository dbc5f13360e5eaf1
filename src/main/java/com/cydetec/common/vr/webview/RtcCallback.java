/*
 * Receives the message that an RTC request, such as setUserVoiceVolume, answers with.
 */
package com.cydetec.common.vr.webview;

/**
 * Answer of an RTC room request.
 */
public interface RtcCallback {
    void onBack(String msg);
}
