package com.cydetec.common.vr.cache;

/**
 * Intercepts a WebView's requests.
 */
public interface WebViewRequestInterceptor {
}
