/*
 * Same code and info as BKJFWalletResponse, without a data part.
 */
package com.renrevio.walletsdk.common.info;

/**
 * The envelope of every wallet server answer: code (200 is success) and info (the message).
 */
public class SimpleResponse {
    public int code;
    public String info;
}
