/*
 * Gathers the wallet SDK's shared constants as fields of an interface and its nested interfaces,
 * all implicitly public static final. They cover page type codes, intent and bundle keys, WeChat
 * Pay result codes, payment status strings, scheme action names, activity request and result
 * codes, per-environment server base URLs, WebView bridge names and charset names. Every field
 * except WALLET_SDK_VERSION is a compile-time constant that Java inlines into the classes using
 * it, so a changed value takes effect there only after they are recompiled.
 */
package com.renrevio.walletsdk.constant;

import com.renrevio.walletsdk.utils.WalletUtils;

public interface BKJFWalletConstants {

    /**
     * Page types run from 0x101 to 0x109 and then jump to 0x110 and 0x111, leaving 0x10A to 0x10F
     * unused.
     */
    int TYPE_HOME_PAGE = 0X101;
    int TYPE_BALANCE_PAGE = 0X102;
    int TYPE_RECHARGE = 0X103;
    int TYPE_CARDS = 0X104;
    int TYPE_BILLS = 0X105;
    int TYPE_PASSWORD = 0X106;
    int TYPE_AUTHENTICATE = 0X107;
    int TYPE_WITHDRAW = 0X108;//提现页面
    int TYPE_REALAUTH = 0X109;
    int TYPE_WALLET_H5 = 0X110; //H5 新页面
    String INFO = "info";
    String CODE = "code";
    String ISRECHARGE = "YES";
    String IDENTIFY_YES = "YES";
    String TYPEFACE = "bknumber.ttf";
    /**
     * TYPE_QUESTION has the same value, 0x111, as TYPE_CASHIER below, so a switch cannot list both
     * as separate case labels.
     */
    int TYPE_QUESTION = 0X111;
    String BZDATA = "data";
    String BZURL = "url";
    String WITHDRAW_ON = "01";
    String CALLBACKURL = "callbackUrl";
    String SCHEME = "scheme";
    String WALLETSDK = "WalletSDK";
    //H5 Cashier WeChat Pay and AliPay
    int TYPE_CASHIER = 0X111;

    //WX PAY
    interface WX_PAYMENT_RESULT_STATUS_CODE {
        int SUCCESS_CODE = 0;
        int ERROR_CODE = -1;
        int CANCEL_CODE = -2;
    }

    //WX PAY
    interface SP_KEY {
        String WX_APP_ID = "WX_APP_ID";
    }

    //WX PAY
    interface wxPayConstants {
        String WX_PAY_RESULT = "WX_PAY_RESULT";
        String WX_PAY_SUCCESS = "WX_PAY_SUCCESS";
        String WX_PAY_FAIL = "WX_PAY_FAIL";
        String WX_PAY_NOSTATUS = "WX_PAY_NOSTATUS";
        String WX_PAY_STATUS = "wxPayStatus";
        String WX_TRADE_NO = "tradeNo";
    }

    //PAY STATUS
    interface PAY_STATUS {
        String BK_PAY_SUCCESS = "BK_PAY_SUCCESS";
        String BK_PAY_FAIL = "BK_PAY_FAIL";
        String BK_PAY_ING = "BK_PAY_ING";
        String BK_PAY_NOTHING = "BK_PAY_NOTHING";
    }


    interface BKSchemeConstants {
        String WALLET_HOME_PAGE = "walletHomePage";
        String WALLET_BALANCE = "walletBalance";
        String WALLET_RECHARGE = "walletRecharge";
        String WALLET_CARDS = "walletCards";
        String WALLET_BILLS = "walletBills";
        String WALLET_PASSWORD = "walletPassword";
        String WALLET_AUTHENTICATE = "walletAuthenticate";
        String WALLET_WITHDRAW = "walletWithdraw";//提现
        String WALLET_REALAUTH = "walletRealAuth";//实名认证
        String WALLET_QUESTION = "walletQuestion";//密保问题
        String WALLET_HOME = "walletHome";
        String WALLET_CASHIER_PAY = "walletCashierPay";
    }

    interface UPPayParams {
        String KEY_PAY_RESULT = "pay_result";
        //银联支付开放服务
        int REQUEST_CODE = 10;
    }

    /**
     * The request and response pay codes share 0x230F. Below, WALLET_H5_HOME_RESPONSE_CODE is
     * defined as WALLET_H5_BALANCE_RESPONSE_CODE, so both carry 0x2002.
     */
    int PAY_REQUEST_CODE = 0X230F;
    int PAY_RESPONSE_CODE = 0X230F;

    //钱包余额页面请求Code
    int WALLET_BALANCE_H5_REQUEST_CODE = 0X2005;
    //钱包余额页面响应Code
    int WALLET_BALANCE_HOME_RESPONSE_CODE = 0X2004;
    //钱包页面响应额余
    int WALLET_H5_BALANCE_RESPONSE_CODE = 0X2002;
    //钱包页面响应钱包首页
    int WALLET_H5_HOME_RESPONSE_CODE = WALLET_H5_BALANCE_RESPONSE_CODE;
    //钱包首页响应余额
    int WALLET_HOME_BALANCE_REQUEST_CODE = 0X2003;
    //钱包首页响应
    int WALLET_HOME_H5_REQUEST_CODE = 0X2001;
    //UP PAY
    String PAY_RESPONSE_CODE_KEY = "responseCode";
    String PAY_RESPONSE_DATA_KEY = "responseData";

    /**
     * These are distinct values, 0x1001 and 0x1002, unlike the pay pair above.
     */
    int WALLET_REQUEST_CODE = 0X1001;
    int WALLET_RESPONSE_CODE = 0X1002;

    String WALLET_RESPONSE_RESULT = "wallet_response_result";
    String WALLET_REALNAME_RESULT = "wallet_realname_result";

    interface WalletVersion {
        /**
         * Not a compile-time constant. WalletUtils.getUserWalletVersion() runs once, when the
         * WalletVersion interface is first initialized, and the value stays fixed afterwards.
         */
        String WALLET_SDK_VERSION = WalletUtils.getUserWalletVersion();
    }

    interface WalletNavType {
        String NORMAL = "NORMAL";
        String WALLET = "WALLET";
        String INIT_LOADING = "INIT_LOADING";
    }

    interface WalletAnimation {
        String PRESENT = "PRESENT";
        String PULL = "PULL";
    }

    interface WalletWebView {
        String RESPONSE_ACTION = "action";
        String RESPONSE_BUPARAMETERS = "buParameters";

        String WALLET_SPLASH_WEB_URL = "file:///android_asset/wallet_preloading_index.html";

        String JSBRIDGE_HANDLER = "bkjfBridgeHandler";

        /**
         * This is a javascript: URL; loading it in a WebView runs window.androidBack() in the
         * current page.
         */
        String JSBRIDGE_BACK_FUNC = "javascript:window.androidBack()";
        String JSBRIDGE_SEARCH = "searchBoxJavaBredge_";
        String JS_CALL_APP_NATIVE = "JS_CALL_APP_NATIVE";
        String APP_NATIVE_CALL_JS = "APP_NATIVE_CALL_JS";

        /**
         * The album, camera and video codes 0x01, 0x02 and 0x78 differ, so one result handler can
         * tell the three returns apart.
         */
        int REQUEST_CODE_ALBUM = 0x01;
        int REQUEST_CODE_CAMERA = 0x02;
        int REQUEST_CODE_VIDEO = 0x78;

        /**
         * Has the same numeric value as TYPE_REALAUTH, 0x109.
         */
        int REAL_NAME_RESPONSE_CODE = 0x109;
    }

    interface WalletConfig {
        /**
         * One API base URL per environment name; the H5, web and collect groups below follow the
         * same pattern with fewer environments.
         */
        String DEV_SERVERURL = "https://apis.dev.service.example";
        String TEST_SERVERURL = "https://apis.test.service.example";
        String TEST1_SERVICEULR = "https://apis.test1.service.example";
        String TEST2_SERVICEULR = "https://apis.test2.service.example";
        String TEST3_SERVICEULR = "https://apis.test3.service.example";
        String TESTPRE_SERVICEULR = "https://apis.testpre.service.example";
        String PRE_SERVERURL = "https://apis.stage.service.example";
        String PRODUCT_SERVERURL = "https://apis.service.example";


        String DEV_H5_DOMAINURL = "";
        String TEST_H5_DOMAINURL = "http://test1-h5wallet.payhost.example";
        String PRE_H5_DOMAINURL = "https://m-h5wallet.payhost.example";
        String PRODUCT_H5_DOMAINURL = "https://h5wallet.payhost.example";


        //外网 pre 测试
        String PRE_WEB_SERVERURL = "https://mirror-pay-ewallet.payhost.example";
        String DEV_WEB_SERVERURL = "http://dev-pay-ewallet.payhost.example";
        //内网 test1
        String TEST_WEB_SERVERURL = "http://test1-pay-ewallet.payhost.example";
        //生产
        String PRODUCT_WEB_SERVERURL = "https://pay-ewallet.payhost.example";

        //统计sdk地址，测试与预发和生产指向不同的服务器地址
        String COLLECT_TEST_URL = "https://test1-applog.payhost.example";
        String COLLECT_PRODUCT_URL = "https://applog.payhost.example";
    }

    /**
     * These are standard charset names accepted by Java's Charset.forName and String.getBytes.
     */
    String UTF8_CHARSET = "UTF-8";
    String ASCII_CHARSET = "US-ASCII";
    String ISO8859_CHARSET = "iso8859-1";

    String BUSINESSUTILS_IMAGE_FILE = "bkjf_wallet_image";

    String MINI_PROGRAM_RESULT_SUCCESS = "SUCCESS";
    String MINI_PROGRAM_RESULT_FAILURE = "FAILURE";
    String MINI_PROGRAM_RESULT_ABNORMAL = "ABNORMAL";

    interface WalletWebViewBundle {
        /**
         * Has the same value as the top-level BZDATA, so either constant addresses the same key.
         */
        String BZDATA = "data";
        String DATA_ORDER_ID = "data_order_id";
        String INTENT_ANIMATION = "intent_animation";
        String CURRENT_PHOTO_PATH = "current_photo_path";
        String INTENT_KEY_CALL_BACK_URL = "call_back_url";
        String INTENT_KEY_VIEW_URL = "url";
        //用于获取token的key
        String SAVE_TOKEN = "uus_token";
        //用于获取npt标示的key
        String SAVE_PRE_TAG = "pre_tag";
        //bkCompletionListener ID
        String BKCOMPLETIONLISTENER_ID = "bkcompletionListener_id";
    }


}
