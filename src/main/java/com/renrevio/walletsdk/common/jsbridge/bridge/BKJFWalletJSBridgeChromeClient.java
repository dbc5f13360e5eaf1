/*
 * Web chrome client that keeps its bridge view for subclasses; by default the old-style file
 * chooser is answered at once with null.
 */
package com.renrevio.walletsdk.common.jsbridge.bridge;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Chrome client of a bridge web view; openFileChooser is the file picker entry of old web views,
 * which subclasses answer.
 */
public class BKJFWalletJSBridgeChromeClient extends WebChromeClient {
    protected final BKJFBridgeWebView mBridgeWebView;

    public BKJFWalletJSBridgeChromeClient(BKJFBridgeWebView bridgeWebView) {
        mBridgeWebView = bridgeWebView;
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // Answering null right away ends the page's pick with no file chosen.
        valueCallback.onReceiveValue(null);
    }
}
