/*
 * One method that a bridge call reaches, with the name it came under, the page's data text (null
 * for JSON null), a reply function back to the page, and the view's context.
 */
package com.renrevio.walletsdk.common.jsbridge.jsweb;

import android.content.Context;

import com.renrevio.walletsdk.common.jsbridge.bridge.BKJFJSBridgeCallBackFunction;

/**
 * Native handler of messages that a page sends through the bridge under a handler name.
 */
public interface BKJFJSHandler {
    void onHandler(String handlerName, String responseData, BKJFJSBridgeCallBackFunction function, Context context);
}
