/*
 * A mutable carrier whose fields WalletUtils.buildStartData fills from a scheme; currentListenerId
 * is left for the opener to set.
 */
package com.renrevio.walletsdk.model;

/**
 * What a wallet page is opened with (BKWalletWebViewActivity.actionStartForResult).
 */
public class BKWalletStartData {
    /** An http url or the name of a wallet page (e.g. walletCashierPay). */
    public String url;
    /** The scheme's data as JSON (BKWalletSchemeData). */
    public String data;
    public String callbackUrl;
    public String orderId;
    public String animationType;
    public String navType;
    public String navCloseType;
    public int currentListenerId;
    /**
     * Defaults to 0x1001 (4097) unless the opener sets another request code.
     */
    public int requestCode = 0X1001;
}
