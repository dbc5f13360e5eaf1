/*
 * Declares one method per log level, each taking a tag and a message, so the logger behind them
 * can be swapped.
 */
package com.cydetec.zhidao.common.util.logutils;

/**
 * Where LogUtil's lines go (LogUtil.setLogInstance swaps it).
 */
public interface TRLogger {

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
