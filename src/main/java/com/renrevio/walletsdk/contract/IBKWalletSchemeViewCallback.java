/*
 * Calls from the action handler into its page: nav bar info, a cashier trade number, an Alipay
 * start.
 */
package com.renrevio.walletsdk.contract;

import com.renrevio.walletsdk.common.info.BKJFNavBarInfo;

/**
 * What the page's action handler tells the page itself.
 */
public interface IBKWalletSchemeViewCallback {
    void actionSetNavBar(BKJFNavBarInfo navBarInfo);

    void actionCashierPayTradeNo(String tradeNo);

    void startAliPay();
}
