/*
 * Holds the active API environment and derives the environment-dependent addresses and OAuth
 * credentials from it. The lazily created singleton starts in the environment returned by
 * getInitApiEnvironment, and the static helpers read its field through getInstance. Switching with
 * setApiEnvironment clears the login, stores the new code in preferences and ends the process, so
 * the new environment is never mixed with the old session.
 */
package com.cydetec.zhidao.net;

import com.cydetec.zhidao.base.ActivityManager;
import com.cydetec.zhidao.common.JniUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.module.account.LoginManager;

public class EnvironmentConfig {

    public static final String SP_ENV_CHOOSE_TYPE = "SP_ENV_CHOOSE_TYPE";
    private static EnvironmentConfig config;
    /**
     * Read by the getters below; set only by the constructor and setApiEnvironment.
     */
    private ApiEnvironment curApiEnvironment = null;

    public static final String PRODUCTION_PICTURE_UPLOAD_URL = "https://upload.example/v1/picture/upload";
    public static final String OFF_PICTURE_UPLOAD_URL = "https://upload-off.example/v1/picture/upload";
    public static final String PRODUCTION_PAY_CENTER_URL = "https://pay.example/pub/api/";
    public static final String TEST_PAY_CENTER_URL = "http://pay-off.example/pub/api/";


    public static EnvironmentConfig getInstance() {
        if (config == null) {
            synchronized (EnvironmentConfig.class) {
                if (config == null) {
                    config = new EnvironmentConfig();
                }
            }
        }
        return config;
    }

    private EnvironmentConfig() {
        curApiEnvironment = getInitApiEnvironment();

    }

    public ApiEnvironment getCurApiEnvironment() {
        return curApiEnvironment;
    }

    /**
     * Reselecting the current environment only shows a toast. Otherwise the order matters: the
     * login is cleared and the code is written to preferences before activities are finished and
     * the process is killed, since nothing after killProcess runs.
     */
    public void setApiEnvironment(ApiEnvironment ae) {
        if (curApiEnvironment == ae) {
            ToastUtils.toast("当前环境已是：" + ae.getName());
        } else {
            curApiEnvironment = ae;
            LoginManager.getInstance().clearLoginInfo();
            PreferencesUtil.getInstance().setPrefInt(SP_ENV_CHOOSE_TYPE, curApiEnvironment.getCode());
            ActivityManager.finishActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public ApiEnvironment getInitApiEnvironment() {
        return ApiEnvironment.Environment_PRODUCITON;
    }

    public static String getApiOAuthUrl() {
        return EnvironmentConfig.getInstance().getUrl() + "/v1/oauth/token";
    }

    /**
     * Each environment has its own client id from JniUtil, and an unmatched value falls back to
     * the online one; getOAuthClientSecret follows the same mapping.
     */
    public static String getOAuthClientId() {
        switch (EnvironmentConfig.getInstance().curApiEnvironment) {
            case Environment_NET:
                return JniUtil.getTestClientId();
            case Environment_OFF:
                return JniUtil.getOffClientId();
            case Environment_PRODUCITON:
                return JniUtil.getOnlineClientId();
            default:
                return JniUtil.getOnlineClientId();
        }
    }

    public static String getOAuthClientSecret() {
        switch (EnvironmentConfig.getInstance().curApiEnvironment) {
            case Environment_NET:
                return JniUtil.getTestClientSecret();
            case Environment_OFF:
                return JniUtil.getOffClientSecret();
            case Environment_PRODUCITON:
                return JniUtil.getOnlineClientSecret();
            default:
                return JniUtil.getOnlineClientSecret();
        }
    }

    public String getEnviromentName() {
        return curApiEnvironment.getName();
    }
    /**
     * Base API URL of the current environment; getApiOAuthUrl appends the token path to it.
     */
    public String getUrl() {
        return curApiEnvironment.getUrl();
    }

    public boolean isApiOnlineEnv() {
        return true;
    }

    public String getUploadPictureUrl() {
        return isApiOnlineEnv() ? PRODUCTION_PICTURE_UPLOAD_URL : OFF_PICTURE_UPLOAD_URL;
    }

    //m站的域名; the setting "zhidao.backend.url" points it at that server.
    public String getMStationDomain() {
        // A non-empty property takes precedence over the environment. One trailing slash is
        // dropped so callers such as FeedbackHelper can append paths that start with "/" without
        // doubling the slash.
        String backend = System.getProperty("zhidao.backend.url");
        if (backend != null && !backend.isEmpty()) {
            return backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
        }
        // Without the property, code 0 and code 1 each select their own host, and any other code
        // selects the production host.
        if (curApiEnvironment.getCode() == 0) {
            return "https://m-test.example";
        } else if (curApiEnvironment.getCode() == 1) {
            return "https://m-off.example";
        } else {
            return "https://m.example";
        }
    }

    /** The event gather service; the setting "zhidao.backend.url" points it at that server. */
    public String getGatherDomain() {
        // Same override and slash trimming as getMStationDomain, and the same code-to-host scheme
        // below.
        String backend = System.getProperty("zhidao.backend.url");
        if (backend != null && !backend.isEmpty()) {
            return backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
        }
        if (curApiEnvironment.getCode() == 0) {
            return "http://gather-test.example";
        } else if (curApiEnvironment.getCode() == 1) {
            return "http://gather-off.example";
        } else {
            return "https://gather.example";
        }
    }


    public String getOrderPayCenterH5() {
        return PRODUCTION_PAY_CENTER_URL;
    }
}
