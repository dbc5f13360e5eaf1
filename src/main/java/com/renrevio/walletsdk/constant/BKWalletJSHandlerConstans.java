/*
 * Maps each bridge action constant to the action string that pages send. getAction gives that
 * string back, so a handler can compare an incoming name with getAction() of each constant.
 */
package com.renrevio.walletsdk.constant;

/**
 * The actions that pages send through the bridge handler JS_CALL_APP_NATIVE.
 */
public enum BKWalletJSHandlerConstans {
    POP("walletPop"),
    LAUNCHCASHIERBYORDERID("walletLaunchCashierByOrderId"),
    TOKENEXPIRE("walletTokenExpire"),
    CASHIER_PAY_RESULT("walletPayResult"),
    CASHIER_WX_PAY("walletWeChatPay"),
    WALLET_REALNAME_RESULT("walletRealNameResult"),
    WALLET_SHARE("walletShare"),
    WALLET_LOCATION_INFO("walletLocationInfo"),
    SET_NAV_BAR("walletSetNavBar"),
    SET_STATUS_BAR("walletSetStatusBar"),
    WALLET_DEVICE_INFO("walletDeviceInfo"),
    WALLET_INFO("walletInfo"),
    WALLET_SCHEME("walletScheme");

    /**
     * Fixed when the constant is built and never changed.
     */
    private final String action;

    BKWalletJSHandlerConstans(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
