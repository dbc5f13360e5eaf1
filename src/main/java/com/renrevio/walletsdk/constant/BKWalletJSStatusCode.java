/*
 * Two string status codes: "1" for success and "0" for failure.
 */
package com.renrevio.walletsdk.constant;

/**
 * The codes of the wallet's answers to its pages.
 */
public interface BKWalletJSStatusCode {
    String WALLET_JS_SUCCESS = "1";
    String WALLET_JS_FAILED = "0";
}
