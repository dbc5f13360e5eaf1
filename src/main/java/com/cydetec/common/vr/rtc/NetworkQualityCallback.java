/*
 * Implemented by the caller and registered through setNetworkQualityCallback on the manager or the
 * SDK interface.
 */
package com.cydetec.common.vr.rtc;

/**
 * Receives the room's network quality as JSON (a NetworkQualityBean).
 */
public interface NetworkQualityCallback {
    void onNetworkQuality(String json);
}
