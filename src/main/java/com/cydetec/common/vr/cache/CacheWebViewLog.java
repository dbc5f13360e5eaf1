/*
 * Forwards each cache debug message unchanged to VrLog.log, with no tag or formatting added.
 */
package com.cydetec.common.vr.cache;

import com.cydetec.common.vr.log.VrLog;

/**
 * Description
 * 控制台日志打印
 *
 */
public class CacheWebViewLog {
    private static final String TAG = "CacheWebView: %s";

    public static void d(String msg) {
        VrLog.log(msg);
    }
}
