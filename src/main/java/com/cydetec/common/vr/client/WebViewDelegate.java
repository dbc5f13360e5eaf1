package com.cydetec.common.vr.client;

/**
 * The page that an action url came from: a WebView in this process or one in another process.
 */
public interface WebViewDelegate {
}
