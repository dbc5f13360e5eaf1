package com.cydetec.common.vr.webview;

/**
 * The host's RTC room (voice room of a VR page), handed in by VrBase.setVrRtcDependency.
 */
public interface VrRtcDependency {
}
