/*
 * The result is a text that the host app builds and the page receives.
 */
package com.renrevio.walletsdk.common.listener;

/**
 * Takes the host app's answer to a scheme back to the page that opened it.
 */
public interface BKWalletCompletionHandlerListener {
    void schemeHandlerCallBack(String result);
}
