/*
 * Passes each WebViewDelegate call straight to one WebView, so handlers written against the
 * delegate also work on a page in this process. A null WebView turns every call into a no-op or a
 * null result.
 */
package com.cydetec.common.vr.client;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebViewDelegate of a WebView in this process.
 */
public class DefaultWebView implements WebViewDelegate {
    private final WebView mWebView;

    public DefaultWebView(WebView webView) {
        mWebView = webView;
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (mWebView != null) {
            // WebView calls belong on its UI thread; callers on other threads can get there
            // through post.
            mWebView.evaluateJavascript(script, resultCallback);
        }
    }

    @Override
    public String getUrl() {
        return mWebView == null ? null : mWebView.getUrl();
    }

    @Override
    public WebSettings getSettings() {
        return mWebView == null ? null : mWebView.getSettings();
    }

    @Override
    public void post(Runnable runnable) {
        if (mWebView != null) {
            mWebView.post(runnable);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * isTrueLoadUrl is ignored, because a local WebView loads "javascript:" urls and page urls
     * through the same loadUrl.
     */
    @Override
    public void loadUrl(String url, boolean isTrueLoadUrl) {
        loadUrl(url);
    }

    @Override
    public Context getContext() {
        return mWebView == null ? null : mWebView.getContext();
    }
}
