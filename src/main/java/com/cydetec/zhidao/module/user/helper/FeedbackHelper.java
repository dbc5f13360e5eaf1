/*
 * Opens an in-app web page for a help or feedback topic. gotoH5Page maps a topic key to a path on
 * the domain from EnvironmentConfig.getMStationDomain and adds a binding flag read from
 * LoginManager. It then starts WebViewActivity with that URL and a visible title bar. The class
 * holds no state, so the lazily created singleton only serves as an entry point.
 */
package com.cydetec.zhidao.module.user.helper;

import android.content.Context;
import android.content.Intent;

import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.webview.WebViewActivity;

/**
 * 类含义: 反馈辅助类
 */

public class FeedbackHelper {

    /**
     * Topic keys accepted by gotoH5Page. It compares them with equals, so callers must pass these
     * exact values.
     */
    public static String EXAM = "exma";
    public static String LOGIN = "login";
    public static String BIND = "bind";
    public static String ORDER = "order";
    public static String VIDEO = "video";
    public static String FEEDBACK = "feedback";



    private static volatile FeedbackHelper mInstance;

    private FeedbackHelper() {
    }

    public static FeedbackHelper getInstance() {
        if (mInstance == null) {
            synchronized (FeedbackHelper.class) {
                if (mInstance == null) {
                    mInstance = new FeedbackHelper();
                }
            }
        }
        return mInstance;
    }


    /**
     * For LOGIN the binding lookup is skipped and the path carries a fixed isBinding=2; every
     * other topic reads the flag from the current login info. A null value throws
     * NullPointerException at the first equals. An unknown key still opens WebViewActivity, with
     * an empty URL. Example: BIND with the flag true gives the domain plus
     * "/wechat/question/1?hasButton=1&isBinding=1".
     */
    public void gotoH5Page(Context context, String value) {
        String openUrl = "";

        String isBinding = "";
        if (!value.equals(LOGIN)) {
            isBinding = "isBinding=";
            //是否绑定成功
            isBinding += LoginManager.getInstance().getLoginInfo().getTokenInfo().getExtension().isLjBinding() ? "1" : "2";
        }
        String DOMAIN = EnvironmentConfig.getInstance().getMStationDomain();
        if (value.equals(EXAM)) {
            openUrl = DOMAIN + "/wechat/question/4?hasButton=1&" + isBinding;
        } else if (value.equals(LOGIN)) {
            openUrl = DOMAIN + "/wechat/question/5?isBinding=2";
        } else if (value.equals(BIND)) {
            openUrl = DOMAIN + "/wechat/question/1?hasButton=1&" + isBinding;
        } else if (value.equals(ORDER)) {
            openUrl = DOMAIN + "/wechat/question/3?hasButton=1&" + isBinding;
        } else if (value.equals(VIDEO)) {
            openUrl = DOMAIN + "/wechat/question/2?hasButton=1&" + isBinding;
        } else if (value.equals(FEEDBACK)) {
            openUrl = DOMAIN + "/wechat/feedback?" + isBinding;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("openUrl", openUrl);
        intent.putExtra("title_bar_visible", true);
        context.startActivity(intent);


    }


}
