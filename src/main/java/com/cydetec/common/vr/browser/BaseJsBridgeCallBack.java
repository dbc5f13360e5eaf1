/*
 * Implemented by the app side; every call takes the page's arguments as strings or a share entity,
 * and only getStaticData returns a value to the bridge.
 */
package com.cydetec.common.vr.browser;

/**
 * What a VR page asks of the app through the VR HybridBridge.
 */
public interface BaseJsBridgeCallBack {
    String getStaticData();

    void actionShareInNative(BaseShareEntity shareEntity);

    void actionWithUrlInNative(String url);

    void callAndBackInNative(String actionUrl, String functionName);

    void closeWebInNative(String msg);
}
