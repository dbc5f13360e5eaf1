/*
 * Implemented by the verification host. HybridBridgeLJ forwards script calls to it and returns the
 * string from getStaticData to the script unchanged.
 */
package com.cydetec.sdk.verification;

/**
 * What the verification page's script asks of the app: the page's params, and the actions it ends
 * with (a URL whose query says the result: the solved code, or closed).
 */
public interface JsBridgeCallBack {
    String getStaticData();

    void actionWithUrlInNative(String value);
}
