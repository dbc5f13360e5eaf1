/*
 * Single method without arguments, so no detail of the crash is passed.
 */
package com.cydetec.common.vr.itf;

/**
 * Told when the VR page's WebView lost its render context (seen in the log).
 */
public interface WebViewRenderCrashCallback {
    void onCrash();
}
