/*
 * Wallet web view that adds helpers on top of the bridge. registerHandlers binds one handler to a
 * list of names, callHandler with a context forwards to the bridge's callHandler, and getWebView
 * returns the view itself.
 */
package com.renrevio.walletsdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renrevio.walletsdk.common.jsbridge.bridge.BKJFBridgeWebView;
import com.renrevio.walletsdk.common.jsbridge.bridge.BKJFJSBridgeCallBackFunction;
import com.renrevio.walletsdk.common.jsbridge.jsweb.BKJFJSHandler;

import java.util.List;

/**
 * The wallet pages' web view: a bridge web view that one handler answers under several names.
 */
public class BKJFWalletWebView extends BKJFBridgeWebView {

    public BKJFWalletWebView(Context context) {
        super(context);
    }

    public BKJFWalletWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BKJFWalletWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BKJFBridgeWebView getWebView() {
        return this;
    }

    public void registerHandlers(List<String> handlerNames, BKJFJSHandler handler) {
        // Each name goes through registerHandler, so null names are skipped and an existing name
        // is replaced.
        for (String name : handlerNames) {
            registerHandler(name, handler);
        }
    }

    public void callHandler(Context context, String handlerName, String data, BKJFJSBridgeCallBackFunction callback) {
        // Forwards unchanged to the bridge, which sends the message to the page on the UI thread.
        callHandler(handlerName, data, callback);
    }
}
