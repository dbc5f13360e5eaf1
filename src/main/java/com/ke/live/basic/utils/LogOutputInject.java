/*
 * Picks the log output on each call: the console only when collection is off in a debug build,
 * otherwise the collecting output.
 */
package com.ke.live.basic.utils;

import com.ke.live.basic.LiveInitializer;

/**
 *  打印日志注入层
 */
class LogOutputInject {
    static LogOutputInterface instance() {
        if (!DebugUtil.isCollectLog && LiveInitializer.getInstance().isDebug()) {
            return LogOutputAndroidLogImpl.instance();
        } else {
            return LogOutputVelleBexImpl.instance();
        }
    }
}
