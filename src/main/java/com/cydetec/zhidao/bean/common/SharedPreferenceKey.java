/*
 * Gathers the preference key strings as constants. Each value must stay unchanged, because a
 * renamed key no longer finds what was stored under the old string.
 */
package com.cydetec.zhidao.bean.common;

/** Keys of what the app keeps in its preferences. */
public class SharedPreferenceKey {
    public static final String OAUTH_TOKEN = "oauth_token";
    public static final String OAUTH_TOKEN_GET_TIME = "oauth_token_get_time";
    public static final String RECORD_LOGIN_INFO = "record_login_info";
    public static final String RECORD_LOGIN_PHONE = "record_login_phone";
    public static final String RECORD_CITY_CODE = "record_city_code";
    public static final String RECORD_CITY_NAME = "record_city_name";
    public static final String USER_ORGANIZATION_INFO = "user_organization_info";
}
