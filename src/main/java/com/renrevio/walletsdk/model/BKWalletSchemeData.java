/*
 * Filled from the scheme's data JSON. WalletUtils.buildStartData takes orderId from the top level
 * and falls back to bizData.orderId when that is empty.
 */
package com.renrevio.walletsdk.model;

/**
 * The "data" part of a wallet scheme: the order, how the page is shown (navigation bar, new
 * container, animation) and where to go back to.
 */
public class BKWalletSchemeData {
    public String orderId;
    public BizData bizData;
    public boolean isNewContainer;
    public String fileType;
    public String navType;
    public String navCloseType;
    public BKWalletNavSettings navSettings;
    public String animationType;
    public String callbackUrl;

    public static class BizData {
        public String orderId;
    }
}
