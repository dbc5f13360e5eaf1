/*
 * The host app calls this with the token it got after the old one ran out.
 */
package com.renrevio.walletsdk.common.info;

/**
 * Takes the new wallet token from the host app.
 */
public interface BKJFWalletRefreshTokenCallback {
    void refreshToken(String token);
}
