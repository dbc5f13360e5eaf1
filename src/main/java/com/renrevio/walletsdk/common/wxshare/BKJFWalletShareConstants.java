/*
 * Holds a single public, mutable static key that starts empty and is assigned elsewhere.
 */
package com.renrevio.walletsdk.common.wxshare;

/**
 * The WeChat app id that shares and mini program launches go out under (set from the config).
 */
public class BKJFWalletShareConstants {
    public static String BKJF_SOCIAL_WEIXINKEY = "";
}
