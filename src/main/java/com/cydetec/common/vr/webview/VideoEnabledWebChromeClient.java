package com.cydetec.common.vr.webview;

/**
 * WebChromeClient that shows a page's full-screen video.
 */
public class VideoEnabledWebChromeClient {
}
