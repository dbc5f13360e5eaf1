package com.cydetec.sdk.trtc.digv2;

/**
 * Common ground of the SDK statistics managers (TRTC, players, pusher): they can be stopped.
 */
public interface BaseDigSdkInterfaceV2 {
    void onDestroy();
}
