/*
 * Gives bridge handlers one set of WebView-like calls wherever the page lives: run scripts, read
 * the url and settings, post work and load urls. Handlers need not know which process holds the
 * page.
 */
package com.cydetec.common.vr.client;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

/**
 * The page that an action url came from, for the handlers that answer it: a WebView of this
 * process (DefaultWebView) or a page of the VR process reached by messages (FakeWebView).
 */
public interface WebViewDelegate {
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    String getUrl();

    WebSettings getSettings();

    void post(Runnable runnable);

    void loadUrl(String url);

    /** isTrueLoadUrl: a page load rather than a "javascript:" call. */
    void loadUrl(String url, boolean isTrueLoadUrl);

    Context getContext();
}
