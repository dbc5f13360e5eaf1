/*
 * Lifecycle of a statistics manager: init takes the SDK type, bucket, business id and test flag,
 * which the base manager passes on to its statistics helper; setBizData updates the business data
 * and onDestroy stops the manager.
 */
package com.cydetec.sdk.trtc.digv2;

import android.content.Context;

/**
 * Common ground of the SDK statistics managers (TRTC, players, pusher): they are set up for an SDK,
 * their events carry the business data that the page sets, and they can be stopped.
 */
public interface BaseDigSdkInterfaceV2 {
    void init(Context context, String sdkType, String bucket, String bizId, boolean isTest);

    void setBizData(String data);

    void onDestroy();
}
