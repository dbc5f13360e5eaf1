/*
 * Sends each log message to the VelleBex collector with the common_live subtype; one lazily
 * created instance serves all callers.
 */
package com.ke.live.basic.utils;

import com.cydetec.ljlog.protocol.VelleBex;

/**
 * 打印日志和收集日志内部类
 */
class LogOutputVelleBexImpl implements LogOutputInterface {
    private static class Holder {
        private static final LogOutputInterface logOutputInterface = new LogOutputVelleBexImpl();
    }

    public static LogOutputInterface instance() {
        return Holder.logOutputInterface;
    }

    private LogOutputVelleBexImpl() {
    }

    private static final String SUB_TYPE = "common_live"; // 选择一个通用的标识，代表是直播

    @Override
    public void log(int level, String tag, String msg) {
        // The tag is not forwarded; only the level and message reach the collector.
        VelleBex.release(level, 1, SUB_TYPE, msg);
    }
}
