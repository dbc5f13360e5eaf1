/*
 * The wallet passes a refresh callback, and the host app calls it with a new token.
 */
package com.renrevio.walletsdk.common.info;

/**
 * The host app's answer to a wallet token that ran out: it gets a new token and hands it back.
 */
public interface BKJFWalletStatusCallback {
    void isTokenFailure(BKJFWalletRefreshTokenCallback callback);
}
