/*
 * Tags that a request carries, so its callback can tell which request answered.
 */
package com.renrevio.walletsdk.contract;

/**
 * The requests of a wallet page's presenter, handed back with their results.
 */
public enum BKWalletAction {
    GETWALLETSCHEME,
    DOWNLOADPIC
}
