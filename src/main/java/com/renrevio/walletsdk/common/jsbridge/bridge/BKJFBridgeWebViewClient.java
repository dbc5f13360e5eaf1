/*
 * Sends each navigation to the bridge view first and re-injects the bridge script after every page
 * load. A subclass that overrides either method needs to call these too to keep the bridge
 * working.
 */
package com.renrevio.walletsdk.common.jsbridge.bridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of a bridge web view: takes the bridge's "bkjf://" navigations and puts the bridge script
 * into every page that has loaded.
 */
public class BKJFBridgeWebViewClient extends WebViewClient {
    protected final BKJFBridgeWebView mBridgeWebView;

    public BKJFBridgeWebViewClient(BKJFBridgeWebView bridgeWebView) {
        mBridgeWebView = bridgeWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true for bridge urls stops the web view from loading them as pages.
        return mBridgeWebView.handleBridgeUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mBridgeWebView.injectBridge();
    }
}
