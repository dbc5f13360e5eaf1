package com.cydetec.common.vr.client;

/**
 * WebViewDelegate of a WebView in this process.
 */
public class DefaultWebView {
}
