/*
 * Shared keys and codes for channel method names, argument names and the JSON reply fields. The
 * callbacks write CODE, MESSAGE, DATA and the two code values. CACHE matches the "isCache" flag
 * that onListen adds, and CACHE_KEY is the optional argument that onListen reads.
 */
package com.ke.flutter.plugin.platc.network.impl;

public class Constants {
    public static final String METHOD_POST = "rawPost";
    public static final String METHOD_GET = "rawGet";
    public static final String METHOD_POST_FILE = "rawPostFile";
    public static final String METHOD_POST_MULTI_FILE = "rawPostMultiFile";

    // 参数 key 值
    public final static String ARG_BIZ_CODE = "bizCode";
    public final static String ARG_PATH = "path";
    public final static String ARG_PARAMS = "params";
    public final static String ARG_FILES = "files";
    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    public static final String DATA = "data";
    public static final String CACHE = "isCache";
    // 缓存key
    public final static String CACHE_KEY = "cacheKey";
    //缓存 类型
    public final static String CACHE_TYPE = "cacheType";
    public static final int ERR_CODE_VALUE = -1;
    public static final int SUCCESS_CODE_VALUE = 0;
}
