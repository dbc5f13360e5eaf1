/*
 * Host app code implements this to receive the end of a wallet flow as one JSON text.
 */
package com.renrevio.walletsdk.common.listener;

/**
 * Told once when a wallet flow that the host app started ends, with the result as JSON
 * ({"code": ..., "data": ...}).
 */
public interface BKCompletionListener {
    void walletCompletionCallBack(String result);
}
