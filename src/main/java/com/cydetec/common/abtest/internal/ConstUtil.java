/*
 * Shared constants for APIService: base URLs for three environments, preference keys, query
 * parameter names and the two tokens.
 */
package com.cydetec.common.abtest.internal;

public class ConstUtil {
    //ab测试官方环境
    public static final String API_STATICS_ABTEST_RELEASE = "https://ab.platform.example/";
    //ab测试预发环境
    public static final String API_STATICS_ABTEST_PREVIEW = "http://i.ab.platform.example/";
    //ab测试测试环境
    public static final String API_STATICS_ABTEST_DEBUG = "http://test-ab.platform.example/";
    /**
     * Same file and key names that ABTestApi uses for its stored flags and expiry.
     */
    public static final String PREFERENCE_FILE = "abtest_preferences";
    public static final String KEY_FLAGS = "flags";
    public static final String KEY_EXPIRE = "expire";

    /**
     * Query parameter names sent by APIService.inflateParams. Several are spelled differently from
     * ABTestApi's own names, e.g. cityCode here against city_code there.
     */
    public static final String UUID = "uuid";
    public static final String UCID = "ucid";
    public static final String DUID = "duid";
    public static final String DEVICE_ID = "deviceid";
    public static final String PHONE = "phone";
    public static final String CITY_CODE = "cityCode";
    public static final String BUSINESS = "business";
    public static final String CLIENT = "client";
    public static final String APP_VERSION = "appVersion";
    public static final String DEVICE_BRAND = "device_brand";
    public static final String OS = "os";
    public static final String BROWSER = "browser";
    public static final String IS_LOGIN = "login";
    public static final String EXP_KEY = "expKey";
    public static final String ALLOW_USER_PARAM = "allow_user_param";
    public static final String TOKEN = "token";

    public static final String BRAND = "deviceBrand";
    public static final String LOGIN = "login";
    public static final String USER_TYPE = "userType";
    public static final String CLIENT_TIME = "clientTime";
    public static final String EXP_SUB_GROUP = "expSubGroup";

    public static final String KEY_IS_NEW = "is_new";
    /**
     * Key of a stored base URL override, read by APIService.getABTestBaseUri; an empty value means
     * no override.
     */
    public static final String KEY_BASE_URL = "base_url";
    /**
     * APIService sends this token only when the base URL equals API_STATICS_ABTEST_RELEASE, and
     * sends TOKEN_TEST otherwise.
     */
    public static final String TOKEN_RELEASE = "RELEASE_TOKEN_PLACEHOLDER";
    public static final String TOKEN_TEST = "TEST_TOKEN_PLACEHOLDER";
}
