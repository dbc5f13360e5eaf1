/*
 * Keeps debug settings in SharedPreferencesUtil: two API base addresses, each with a built-in
 * fallback, and the log-collection switch. The switch is also cached in the static isCollectLog,
 * so LogOutputInject can read it on each log call without a storage lookup. init loads the stored
 * value into that cache, and collectLog writes both the cache and storage.
 */
package com.ke.live.basic.utils;

public class DebugUtil {
    private static final String KEY_BROADCAST_API = "debug_broadcast_api";
    private static final String KEY_LIVE_API = "debug_live_api";
    private static final String KEY_COLLECT_LOG = "debug_collect_log";

    /**
     * 是否收集日志
     */
    public static boolean isCollectLog = true;

    public static void init() {
        // Until this runs, the cache keeps its initial true whatever is stored.
        isCollectLog = isCollectLog();
    }

    // 获取调试的broadcastApi（默认为调试环境的地址）
    public static String getDebugBroadcastApi() {
        return SharedPreferencesUtil.getInstance().getString(KEY_BROADCAST_API, "http://test2-broadcast.api.example");
    }

    // 保存调试的broadcastApi
    public static void saveDebugBroadcastApi(String debugBroadcastApi) {
        SharedPreferencesUtil.getInstance().put(KEY_BROADCAST_API, debugBroadcastApi);
    }

    // 获取调试的liveApi（默认为测试环境的地址）
    public static String getDebugLiveApi() {
        return SharedPreferencesUtil.getInstance().getString(KEY_LIVE_API, "http://test2-live-api.example");
    }

    // 保存调试的liveApi
    public static void saveDebugLiveApi(String debugLiveApi) {
        SharedPreferencesUtil.getInstance().put(KEY_LIVE_API, debugLiveApi);
    }

    /**
     * 是否开启log投递,true:打包投递日志；false:输出日志到控制台
     */
    public static boolean isCollectLog() {
        return SharedPreferencesUtil.getInstance().getBoolean(KEY_COLLECT_LOG, true);
    }

    public static void collectLog(boolean collectLog) {
        // The cache is updated first so log routing changes at once, then the value is persisted
        // for the next init.
        isCollectLog = collectLog;
        SharedPreferencesUtil.getInstance().put(KEY_COLLECT_LOG, collectLog);
    }
}
