/*
 * Listener the caller registers with setTrtcStatisticsCallback on the manager or the SDK
 * interface.
 */
package com.cydetec.common.vr.rtc;

/**
 * Receives the SDK's statistics as JSON.
 */
public interface TrtcStatisticsCallback {
    void onStatistics(String json);
}
