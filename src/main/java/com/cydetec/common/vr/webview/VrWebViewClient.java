package com.cydetec.common.vr.webview;

/**
 * The VR page's WebViewClient.
 */
public class VrWebViewClient {
}
