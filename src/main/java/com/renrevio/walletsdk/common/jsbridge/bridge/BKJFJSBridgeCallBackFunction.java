/*
 * One method that carries an answer's text, which may be null.
 */
package com.renrevio.walletsdk.common.jsbridge.bridge;

/**
 * Takes an answer across the bridge (to the page, or from it).
 */
public interface BKJFJSBridgeCallBackFunction {
    void onCallBack(String data);
}
