/*
 * Chooses the server environment for the app and derives from it the web, API, client id, gather,
 * getZUrl, upload and pay addresses. The chosen environment is read from preferences once, when
 * the single instance is built, and switchEnvironment saves a new choice, logs out, closes every
 * activity and ends the process so that the next start reads it. The gather, getZUrl and pay
 * getters first honour the system property zhidao.backend.url, dropping one trailing slash.
 */
package app.net;

import android.os.Process;

import com.cydetec.zhidao.common.JniUtil;
import com.cydetec.zhidao.net.ApiEnvironment;

import app.account.AccountManager;
import app.base2.ActivityStack;
import app.keys.AppKeys;
import app.share.PreferenceHelper;
import com.cydetec.common.ui.utils.ToastUtil;

public class ApiConfig {

    private static volatile ApiConfig instance;
    /**
     * The environment that switchEnvironment stored before the process ended, else ONLINE.
     */
    private ApiEnvironment environment = getDefaultEnvironment();

    /**
     * Looks up the stored type among the ApiEnvironment values; a stored type that matches none
     * leaves the ONLINE default, and with no stored value the default type is returned and matched
     * back to ONLINE.
     */
    private ApiConfig() {
        int type = PreferenceHelper.getInstance().getInt("SP_ENV_CHOOSE_TYPE", environment.getType());
        for (ApiEnvironment stored : ApiEnvironment.values()) {
            if (stored.getType() == type) {
                environment = stored;
            }
        }
    }

    public static ApiConfig getInstance() {
        if (instance == null) {
            synchronized (ApiConfig.class) {
                if (instance == null) {
                    instance = new ApiConfig();
                }
            }
        }
        return instance;
    }


    /**
     * Static, so it goes through getInstance; DEVELOP and TEST share the test address.
     */
    public static String getWebUrl() {
        switch (getInstance().environment) {
            case Environment_DEVELOP:
                return AppKeys.getTestWebUrl();
            case Environment_INTEGRATION:
                return AppKeys.getIntegrationWebUrl();
            case Environment_TEST:
                return AppKeys.getTestWebUrl();
            case Environment_ONLINE:
            default:
                return AppKeys.getOnlineWebUrl();
        }
    }

    public static String getApiUrl() {
        switch (getInstance().environment) {
            case Environment_DEVELOP:
                return AppKeys.getTestApiUrl();
            case Environment_INTEGRATION:
                return AppKeys.getIntegrationApiUrl();
            case Environment_TEST:
                return AppKeys.getTestApiUrl();
            case Environment_ONLINE:
            default:
                return AppKeys.getOnlineApiUrl();
        }

    }

    /**
     * The OAuth client id of the current environment (held by the native library).
     */
    public String getClientId() {
        // DEVELOP shares TEST's id, INTEGRATION has its own, and ONLINE or anything else gets the
        // online one.
        switch (environment) {
            case Environment_DEVELOP:
            case Environment_TEST:
                return JniUtil.getTestClientId();
            case Environment_INTEGRATION:
                return JniUtil.getOffClientId();
            case Environment_ONLINE:
            default:
                return JniUtil.getOnlineClientId();
        }
    }

    /** The event gather service; the setting "zhidao.backend.url" points it at that server. */
    public String getGatherUrl() {
        String backend = System.getProperty("zhidao.backend.url");
        // A property of "abc/" yields "abc"; only one slash is dropped, so "abc//" yields "abc/",
        // and an empty property falls through to the environment address.
        if (backend != null && !backend.isEmpty()) {
            return backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
        }
        if (environment == ApiEnvironment.Environment_TEST) {
            return "http://collect.test.example";
        } else if (environment == ApiEnvironment.Environment_INTEGRATION) {
            return "http://collect.integration.example";
        } else if (environment == ApiEnvironment.Environment_DEVELOP) {
            return "http://collect.dev.example";
        } else {
            return "https://collect.example";
        }
    }

    /** The mobile site's pages; the setting "zhidao.backend.url" points them at that server. */
    public String getZUrl() {
        String backend = System.getProperty("zhidao.backend.url");
        if (backend != null && !backend.isEmpty()) {
            return backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
        }
        if (environment == ApiEnvironment.Environment_TEST) {
            return "http://community.test.example";
        } else if (environment == ApiEnvironment.Environment_INTEGRATION) {
            return "https://community.integration.example";
        } else if (environment == ApiEnvironment.Environment_DEVELOP) {
            return "http://community.beta.example";
        } else {
            return "https://community.example";
        }
    }

    public String getPictureUploadUrl() {
        // Only TEST gets a separate upload address; DEVELOP, INTEGRATION and ONLINE all share the
        // other one.
        if (environment == ApiEnvironment.Environment_TEST) {
            return "https://cloud.integration.example/v1/picture/upload";
        } else {
            return "https://cloud.example/v1/picture/upload";
        }
    }

    public ApiEnvironment getEnvironment() {
        return environment;
    }

    public String getEnvironmentHost() {
        return environment.getHost();
    }

    public String getEnvironmentPath() {
        return environment.getPath();
    }

    /**
     * Also called by the field initializer while environment is still null, before the constructor
     * reads preferences, so it must not depend on that field.
     */
    public ApiEnvironment getDefaultEnvironment() {
        return ApiEnvironment.Environment_ONLINE;
    }

    public void switchEnvironment(ApiEnvironment environment) {
        // if host environment not changed,do nothing
        if (this.environment == environment) {
            ToastUtil.showToast("当前环境已是：" + environment.getHost());
            return;
        }
        // The field changes first, then logout runs, then the type is saved; the process kill ends
        // the app, so the new choice takes effect through the constructor on the next start.
        this.environment = environment;
        //log out
        AccountManager.getInstance2().logout();
        //record environment (written at once: the process ends below, before a deferred write would run)
        PreferenceHelper.preferences().edit().putInt("SP_ENV_CHOOSE_TYPE", environment.getType()).commit();
        //finish all activities
        ActivityStack.finishAll();
        Process.killProcess(Process.myPid());
    }

    /** The pay center's page; the setting "zhidao.backend.url" points it at that server (same path). */
    public String getPayUrl() {
        String backend = System.getProperty("zhidao.backend.url");
        if (backend != null && !backend.isEmpty()) {
            // Same trimming as getGatherUrl, then "/pub/api/" is appended; for example "abc/"
            // becomes "abc/pub/api/".
            return (backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend) + "/pub/api/";
        }
        return "https://pay.example/pub/api/";
    }

    /**
     * 是否为上线版本
     */
    public boolean isOnlineBuild() {
        return true;
    }

}
