/*
 * Plain holder with public fields that JSON mapping fills directly; it is Serializable, so it can
 * travel in a Bundle.
 */
package com.cydetec.zhidao.bean;

import java.io.Serializable;

/**
 * The wallet token that the wallet gateway issues for the signed-in user
 * (ConfigApiService.requestBKJFWalletUUSToken).
 */
public class BKJFWalletUUSToken implements Serializable {
    public String access_token;
    public long expires_in;
}
