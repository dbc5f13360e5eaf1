/*
 * Plain public fields for the claims exp and sub; other claims have no place here.
 */
package com.renrevio.walletsdk.common.uus;

/**
 * The claims of a wallet token (JWT) that the wallet reads: exp, in seconds.
 */
public class UusToken {
    public long exp;
    public String sub;
}
