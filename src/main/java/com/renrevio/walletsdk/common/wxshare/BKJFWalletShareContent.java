/*
 * A plain holder of four public string fields, with no checks or defaults.
 */
package com.renrevio.walletsdk.common.wxshare;

/**
 * What a page asks to share to WeChat (walletShare).
 */
public class BKJFWalletShareContent {
    public String title;
    public String description;
    public String linkurl;
    public String thumburl;
}
