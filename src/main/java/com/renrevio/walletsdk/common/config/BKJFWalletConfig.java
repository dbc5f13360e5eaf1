/*
 * Collects wallet SDK settings through a fluent Builder and, while the config is being built,
 * pushes some of them into process-wide state: the log flag, the HTTP log level, the base URL and
 * the certificates of the shared network client. build() fills in a default environment and hands
 * the Builder to the constructor, which copies every field before it configures the network. The
 * ENVIRONMENT enum supplies the server URLs for each deployment. After construction only the city
 * fields and env can change, and changing them does not reconfigure the network.
 */
package com.renrevio.walletsdk.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.renrevio.walletsdk.basicnetwork.BKJFBasicNetWork;
import com.renrevio.walletsdk.basicnetwork.interceptor.LogInterceptor;
import com.renrevio.walletsdk.basicnetwork.utils.SSLUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;

import java.io.IOException;
import java.io.InputStream;

public class BKJFWalletConfig {

    private static final String CER_SERVER_NAME = "hl_server.cer";
    private static final String CER_ONLINE_SERVER_NAME = "hl_online_server.cer";

    //密钥库客户端证书
    private static final String CER_CLIENT_FILE_NAME = "client.bks";

    //证书密码
    private static final String CER_PASSWORD = "<client-bks-password>";

    private boolean showLog;
    private boolean webViewDebug;
    private ENVIRONMENT env;
    private Context context;


    private boolean isPlug;

    private String wpAppId;
    private String wpCallback;

    private InputStream singleCertificateIns;
    private InputStream mutualBksIns;
    private InputStream mutualCertificateIns;
    private String mutualBksPassword;
    private String cityId;
    private String cityName;
    private int statusColor;
    private boolean isStatusBarColorWhite;

    public BKJFWalletConfig(Builder builder) {
        // Assigns the static debug flag of BKJFWalletLog and this instance's field in one chained
        // assignment, so logging is switched for the whole process as soon as any config is built.
        BKJFWalletLog.isDebug = showLog = builder.showLog;
        webViewDebug = builder.webViewDebug;
        env = builder.env;
        context = builder.context;
        wpAppId = builder.wpAppId;
        statusColor = builder.statusColor;
        singleCertificateIns = builder.singleCertificateIns;
        mutualBksIns = builder.mutualBksIns;
        mutualCertificateIns = builder.mutualCertificateIns;
        mutualBksPassword = builder.mutualBksPassword;
        isPlug = builder.isPlug;
        wpCallback = builder.wpCallback;
        isStatusBarColorWhite = builder.isStatusBarColorWhite;
        cityName = builder.cityName;
        cityId = builder.cityId;

        // This level is static, so the last config constructed decides HTTP logging for the whole
        // process.
        LogInterceptor.mLevel = showLog ? LogInterceptor.LogLevel.All : LogInterceptor.LogLevel.NONE;
        try {
            // Needs a non-null env; build() makes sure of this, but calling the public constructor
            // with a Builder whose env is null throws a NullPointerException here, which the
            // IOException catch does not handle.
            SSLUtils.setBaseUrl(env.getServerUrl());
            // Certificates are chosen by precedence: a single certificate stream wins even if
            // mutual streams are also set; the mutual setup is used only when both streams are
            // non-null and the password is non-empty; otherwise the client keystore bundled in
            // assets is loaded with the built-in password. For example, setting only
            // setMutualBksIns and setMutualBksPassword falls through to the bundled keystore.
            if (singleCertificateIns != null) {
                BKJFBasicNetWork.getInstance().setCertificates(singleCertificateIns);
            } else if (mutualBksIns != null && mutualCertificateIns != null && !TextUtils.isEmpty(mutualBksPassword)) {
                BKJFBasicNetWork.getInstance().setCertificates(mutualBksIns, mutualBksPassword, mutualCertificateIns);
            } else {
                // Needs a non-null context; AssetManager.open throws IOException if the asset is
                // absent.
                BKJFBasicNetWork.getInstance().setCertificates(context.getAssets().open(CER_CLIENT_FILE_NAME), CER_PASSWORD);
            }
        } catch (IOException e) {
            // An IOException is only printed, so the config object is still created.
            e.printStackTrace();
        }
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public Context getContext() {
        return context;
    }

    public ENVIRONMENT getEnv() {
        return env;
    }

    public int getStatusBarColor() {
        return statusColor;
    }

    public String getWpAppId() {
        return wpAppId;
    }

    public String getWpCallback() {
        return wpCallback;
    }

    public boolean isPlug() {
        return isPlug;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public boolean isStatusBarColorWhite() {
        return isStatusBarColorWhite;
    }

    public boolean isWebViewDebug() {
        return webViewDebug;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Only replaces the field; the base URL passed to SSLUtils in the constructor stays as it was.
     */
    public void setEnv(ENVIRONMENT env) {
        this.env = env;
    }

    /**
     * Each constant holds, in constructor order, the API server URL, the web server URL and the H5
     * URL; DEV has an empty H5 URL.
     */
    public enum ENVIRONMENT {

        DEV("https://apis.dev.paysdk.example",
                "http://dev-pay.paysdk-web.example", ""),
        TEST("https://apis.test.paysdk.example",
                "http://test1-pay.paysdk-web.example", "http://test1-h5.paysdk-web.example"),
        PRODUCT("https://apis.paysdk.example",
                "https://pay.paysdk-web.example", "https://h5.paysdk-web.example"),
        PRE("https://apis.stage.paysdk.example",
                "https://mirror-pay.paysdk-web.example", "https://mirror-h5.paysdk-web.example");

        private String serverUrl;
        private String h5Url;
        private String webServerUrl;

        /**
         * The second argument is stored as webServerUrl and the third as h5Url, which differs from
         * the order of the field declarations.
         */
        ENVIRONMENT(String url, String webServerUrl, String h5Url) {
            this.serverUrl = url;
            this.webServerUrl = webServerUrl;
            this.h5Url = h5Url;
        }

        public String getH5Url() {
            return h5Url;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public String getWebServerUrl() {
            return webServerUrl;
        }
    }

    public static class Builder {

        private ENVIRONMENT env;
        private boolean showLog;
        private boolean webViewDebug;
        private Context context;
        private String wpAppId;

        private InputStream singleCertificateIns;
        private InputStream mutualBksIns;
        private InputStream mutualCertificateIns;
        private String mutualBksPassword;
        private String cityId;
        private String cityName;
        /**
         * Stays -1 unless statusBarColor is called, and is copied unchanged into the config.
         */
        private int statusColor = -1;
        private boolean isStatusBarColorWhite;

        private boolean isPlug;

        private String wpCallback;

        /**
         * For plugin use the given context is kept as it is; otherwise it is replaced by its
         * application context. A null context throws in the non-plugin branch.
         */
        public Builder(boolean isPlug, Context context) {
            this.isPlug = isPlug;
            if (isPlug) {
                this.context = context;
            } else {
                this.context = context.getApplicationContext();
            }
        }

        /**
         * Leaves isPlug false and always keeps the application context.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Defaults env to PRODUCT when chooseEnv was never called or was given null, so the
         * constructor always has an environment to read the server URL from.
         */
        public BKJFWalletConfig build() {
            if (env == null) {
                env = ENVIRONMENT.PRODUCT;
            }
            return new BKJFWalletConfig(this);
        }

        public Builder chooseEnv(ENVIRONMENT env) {
            this.env = env;
            return this;
        }

        public Builder enableShowLog(boolean isEnable) {
            showLog = isEnable;
            return this;
        }

        public Builder enableWebViewDebug(boolean isEnable) {
            webViewDebug = isEnable;
            return this;
        }

        public Builder setCityId(String cityId) {
            this.cityId = cityId;
            return this;
        }

        public Builder setCityName(String cityName) {
            this.cityName = cityName;
            return this;
        }

        /**
         * 设置双向认证证书（bks格式文件）流
         *
         * @param mutualBksIns 双向认证证书（bks格式文件）流
         * @return this
         */
        public Builder setMutualBksIns(InputStream mutualBksIns) {
            this.mutualBksIns = mutualBksIns;
            return this;
        }

        /**
         * The password alone does nothing: mutual authentication needs this, setMutualBksIns and
         * setMutualCertificateIns all set, or the single call setMutualCertificate.
         */
        public Builder setMutualBksPassword(String mutualBksPassword) {
            this.mutualBksPassword = mutualBksPassword;
            return this;
        }

        /**
         * 使用双向认证，设置证书和密码，如果没有设置默认使用单向证书
         *
         * @param mutualBksIns         双向认证证书（bks格式文件）流
         * @param mutualBksPassword    bks格式认证证书密码
         * @param mutualCertificateIns cer格式的服务器信任证书流
         * @return this
         */
        public Builder setMutualCertificate(InputStream mutualBksIns, String mutualBksPassword, InputStream mutualCertificateIns) {
            this.mutualBksIns = mutualBksIns;
            this.mutualBksPassword = mutualBksPassword;
            this.mutualCertificateIns = mutualCertificateIns;
            return this;
        }

        public Builder setMutualCertificateIns(InputStream mutualCertificateIns) {
            this.mutualCertificateIns = mutualCertificateIns;
            return this;
        }

        /**
         * 使用单向证书，单向认证证书（cer格式文件）流
         *
         * @param singleCIns 单向认证证书（cer格式文件）流
         * @return this
         */
        public Builder setSingleCertificateIns(InputStream singleCIns) {
            this.singleCertificateIns = singleCIns;
            return this;
        }

        public Builder setWeChatPayAppId(String weChatPayAppId) {
            this.wpAppId = weChatPayAppId;
            return this;
        }

        public Builder setWpCallback(String wpCallback) {
            this.wpCallback = wpCallback;
            return this;
        }

        public Builder statusBarColor(int colorRes) {
            this.statusColor = colorRes;
            return this;
        }

        /**
         * No setter turns this flag back to false.
         */
        public Builder statusBarWhiteColor() {
            this.isStatusBarColorWhite = true;
            return this;
        }
    }
}
