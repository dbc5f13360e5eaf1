/*
 * Plain holder of a pay order's public text fields as the cashier page sends them; nothing here
 * checks them.
 */
package com.renrevio.walletsdk.common.info;

/**
 * The WeChat pay order that the cashier page hands over (walletWeChatPay).
 */
public class BKJFWalletWpBean {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String tradeNo;
}
