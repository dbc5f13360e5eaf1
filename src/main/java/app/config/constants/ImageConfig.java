/*
 * Holds constants only: the WeChat id is copied from ConstantExtra when the class loads, while the
 * one-tap key is a literal exposed through getAppKey.
 */
package app.config.constants;

import com.cydetec.zhidao.common.constant.ConstantExtra;

/**
 * The app ids that the app registers with outside services: WeChat (share, login and pay, the id
 * of this build) and the one-tap login service.
 */
public class ImageConfig {
    public static final String WX_APP_ID = ConstantExtra.WEIXIN_APPID;
    /**
     * An alias of WX_APP_ID.
     */
    public static final String wxAppId = WX_APP_ID;
    private static final String ONE_LOGIN_APP_KEY = "YOUR_ONELOGIN_APP_KEY";

    public static String getWxAppId() {
        return WX_APP_ID;
    }

    public static String getAppKey() {
        return ONE_LOGIN_APP_KEY;
    }
}
