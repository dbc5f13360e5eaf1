/*
 * Lists the short scheme actions the wallet SDK recognizes, each paired with the string that names
 * it. The enum names differ from those strings, so code holding an action string has to compare it
 * against getAction() of each value rather than use valueOf.
 */
package com.renrevio.walletsdk.constant;

public enum BKWalletShortSchemeConstans {
    POP("walletPop"),//关闭页面并回调类型为POP的action
    TOKENEXPIRE("walletTokenExpire"),//关闭钱包SDK,并回调类型为TOKENEXPIRE的ACTION
    REFRESHTOKEN("walletRefreshToken"),//通知H5刷新Token
    WALLET_SHARE("walletShare"),//分享
    SET_NAV_BAR("walletSetNavBar"),//设置导航栏背景
    SET_STATUS_BAR("walletSetStatusBar"),//设置状态栏
    WALLET_INFO("walletInfo"),//获取钱包应用信息
    WALLET_LOCATION("walletLocation"),//获取位置信息
    WALLET_AUTHORIZATIONSTATUS("walletAuthorizationStatus"),//获取当前权限
    WALLET_SAVE_PIC("walletSavePic"),//保存图片至相册
    SEND_PRIVATE_DATA_TO_SERVER("walletSendPrivateDataToServer"),//发送加密信息到服务端
    WALLET_CAN_OPEN_APP_URL("walletCanOpenUrl"),//检测是否支持打开某种类型URL
    WALLET_OPEN_SCREEN_SECURE("openScreenSecure"),//禁止屏幕截屏
    WALLET_CLOSE_SCREEN_SECURE("closeScreenSecure"),//打开屏幕截屏
    CASHIER_PAY_RESULT("walletPayResult"),//支付结果
    CASHIER_WX_PAY("walletWeChatPay"),//微信支付
    CASHIER_ALI_PAY("walletAliPay"),//支付宝支付
    WALLET_REALNAME_RESULT("walletRealNameResult"),//实名认证结果码
    AUTHENTICATE_VERIFY_RESULT("authenticateVerifyResult"), //认证结果
    FACE_DETECTION("faceDetection"), //活体检测
    LAUNCH_MINI_PROGRAM("openMiniProgram"), // 拉起小程序
    WALLET_UP_PAYMENT("walletUPPayment"), //银联支付
    WALLET_OPEN_URL("walletOpenUrl"), //打开URL

    ;

    /**
     * Set only by the constructor and read only by getAction.
     */
    private String action;

    BKWalletShortSchemeConstans(String action) {
        this.action = action;
    }

    /**
     * For example, WALLET_OPEN_SCREEN_SECURE returns "openScreenSecure", without the "wallet"
     * prefix that most others carry.
     */
    public String getAction() {
        return this.action;
    }
}
