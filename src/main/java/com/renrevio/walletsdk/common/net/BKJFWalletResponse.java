/*
 * Generic server answer; the caller's parsing fixes the data type T.
 */
package com.renrevio.walletsdk.common.net;

/**
 * An answer of the wallet server: code (200 success), info (the message) and data.
 */
public class BKJFWalletResponse<T> {
    public int code;
    public String info;
    public T data;
}
