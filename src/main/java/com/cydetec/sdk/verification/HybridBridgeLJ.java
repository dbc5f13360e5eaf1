/*
 * Thin adapter that exposes two @JavascriptInterface methods to page script, each delegating
 * straight to the JsBridgeCallBack given at construction. Only public methods with the annotation
 * can be called from script, and WebView calls them on a background thread, not the main thread.
 */
package com.cydetec.sdk.verification;

import android.webkit.JavascriptInterface;

/**
 * The object that the verification page's script calls (window.HybridBridgeLJ).
 */
public class HybridBridgeLJ {
    private final JsBridgeCallBack mCallBack;

    public HybridBridgeLJ(JsBridgeCallBack callBack) {
        mCallBack = callBack;
    }

    @JavascriptInterface
    public String _getStaticData() {
        return mCallBack.getStaticData();
    }

    @JavascriptInterface
    public void actionWithUrlInNative(String value) {
        mCallBack.actionWithUrlInNative(value);
    }
}
