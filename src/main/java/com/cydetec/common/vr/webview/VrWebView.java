package com.cydetec.common.vr.webview;

/**
 * The VR page's WebView.
 */
public class VrWebView {
}
