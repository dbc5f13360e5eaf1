/*
 * Declares one method per action that a wallet page can request; whatever handles the page's
 * bridge calls or schemes implements them. Methods that take a BKJFJSBridgeCallBackFunction can
 * answer the page through it. The others take only the page's data string, or nothing, and have no
 * function to reply with. Several payment and result actions come in both forms, so an
 * implementation must keep the two paths apart.
 */
package com.renrevio.walletsdk.contract;

import com.renrevio.walletsdk.common.jsbridge.bridge.BKJFJSBridgeCallBackFunction;

/**
 * The actions that wallet pages ask for, through the bridge (JS_CALL_APP_NATIVE) or a scheme.
 */
public interface IBKWalletSchemeView {
    void actionPop(String data);

    void actionLaunchCashierbyOrderId(String jsonString, BKJFJSBridgeCallBackFunction function);

    void actionTokenExpire();

    void actionRefreshToken(BKJFJSBridgeCallBackFunction function);

    void actionCashierPayResult(String payResult);

    void actionCashierWXPay(String data);

    void actionCashierALIPay(String data, BKJFJSBridgeCallBackFunction function);

    void actionWalletRealnameResult(String data);

    void actionAuthenticateVerifyResult(String data, BKJFJSBridgeCallBackFunction function);

    void actionWalletShare(String data);

    void actionWalletLocationInfo(BKJFJSBridgeCallBackFunction function);

    void actionWalletLocation(BKJFJSBridgeCallBackFunction function);

    void actionSetNavBar(String data);

    void actionSetStatusBar(String data);

    void actionWalletDeviceInfo(BKJFJSBridgeCallBackFunction function);

    void actionWalletInfo(BKJFJSBridgeCallBackFunction function);

    /**
     * Receives a raw scheme string, of the kind that WalletUtils.buildStartData turns into start
     * data.
     */
    void actionWalletScheme(String schemeData, BKJFJSBridgeCallBackFunction function);

    void actionWalletAuthorizationStatus(BKJFJSBridgeCallBackFunction function);

    void actionWalletSavePic(String data, BKJFJSBridgeCallBackFunction function);

    void actionSendPrivateDataToServer(String data, BKJFJSBridgeCallBackFunction function);

    void actionWalletCanOpenAPPUrl(String data, BKJFJSBridgeCallBackFunction function);

    void actionWalletOpenScreenSecure(String data, BKJFJSBridgeCallBackFunction function);

    void actionWalletCloseScreenSecure(String data, BKJFJSBridgeCallBackFunction function);

    void actionWalletLaunchMiniProgram(String data, BKJFJSBridgeCallBackFunction function);

    void actionWalletUPPayment(String data, BKJFJSBridgeCallBackFunction function);

    void actionWalletOpenUrl(String data, BKJFJSBridgeCallBackFunction function);
}
