package com.cydetec.zhidao.router;

public final class HostRouterMethodUri {

    public final static class Main{
        /**
         * These are instance fields, so reading them needs a Main object; only GET_ACTIVITY_PAGEID
         * can be read through the class itself.
         */
        public final String GET_CLIENT_INFO = "zdapp://main/method/getClientInfo";
        public final String IS_LOG_ENABLE = "zdapp://main/method/isLogEnv";
        public final String GET_GIT_VERSION = "zdapp://main/method/getGitVersion";
        public final String GET_EVT_TYPE = "zdapp://main/method/getEnvType";
        public final String GET_DOMAIN = "zdapp://main/method/getDomain";
        public final String GET_SESSION = "zdapp://main/method/getSession";
        public final String GET_TEMPLATE_ICON_PATH = "zdapp://main/method/getTemplateIconPath";
        public static final String GET_ACTIVITY_PAGEID = "zdapp://main/method/getActivityPageId";
        private static final String URL_PREFIX = "zdapp://main/method";
    }

    public static final String URL_SCHEME_COMMON_WEBVIEW = "zdapp://web/compaign";
}
