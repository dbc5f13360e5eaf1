/*
 * Output target that Logg hands every message to. It has five levels, each as a pair of methods
 * with and without a Throwable, and an implementation decides where each line goes.
 */
package com.cydetec.common.log;

/**
 * Where Logg writes: one method a level, with or without a throwable.
 */
public interface LogInterface {
    void v(String tag, String msg);

    void v(String tag, String msg, Throwable tr);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
