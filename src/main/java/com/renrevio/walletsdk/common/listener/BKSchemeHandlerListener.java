/*
 * The host app gets the scheme text and a listener to pass its result back through.
 */
package com.renrevio.walletsdk.common.listener;

/**
 * The host app's handler for schemes that the wallet pages open and the wallet does not know.
 */
public interface BKSchemeHandlerListener {
    void schemeHandler(String schemeData, BKWalletCompletionHandlerListener handlerListener);
}
