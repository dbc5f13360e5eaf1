/*
 * Contract for a log sink that takes a level, tag and message.
 */
package com.ke.live.basic.utils;

/**
 * 日志输出器
 */
public interface LogOutputInterface {
    public void log(int level, String tag, String msg);
}
