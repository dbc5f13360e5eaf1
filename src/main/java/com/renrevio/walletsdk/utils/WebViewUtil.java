/*
 * Sends a native page event to the page in a wallet web view: the map {action: event} is turned
 * into text by BKJFWalletConvert.toJson and passed to the handler named APP_NATIVE_CALL_JS.
 */
package com.renrevio.walletsdk.utils;

import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.widget.BKJFWalletWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the page of a wallet web view about an event of the native page (appear, background, ...).
 */
public class WebViewUtil {

    public static void notifyWeb(BKJFWalletWebView webView, String event) {
        if (webView == null) {
            return;
        }
        Map<String, Object> message = new HashMap<>();
        message.put("action", event);
        // The last argument is null, so no response callback is passed.
        webView.callHandler(webView.getContext(), "APP_NATIVE_CALL_JS", BKJFWalletConvert.toJson(message), null);
    }
}
