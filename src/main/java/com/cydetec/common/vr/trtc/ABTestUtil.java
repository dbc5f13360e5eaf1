/*
 * Gives the voice-volume report interval as raw text read from a JVM system property at each call,
 * with no parsing or caching.
 */
package com.cydetec.common.vr.trtc;

/**
 * The VR voice room's experiment switch: the interval (ms) at which the users' voice volumes are
 * reported, from the setting "vr.trtcVolumeDigInterval"; empty (the default) leaves the report off.
 */
public class ABTestUtil {
    public static String getTRTCVolumeDigTimeInterval() {
        return System.getProperty("vr.trtcVolumeDigInterval", "");
    }
}
