/*
 * Plain holder with one public field for the scheme text.
 */
package com.renrevio.walletsdk.common.info;

/**
 * A scheme that a page asks the wallet to open (walletScheme).
 */
public class BKJFWalletSchemeInfo {
    public String scheme;
}
