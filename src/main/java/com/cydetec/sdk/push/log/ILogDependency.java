/*
 * Two levels: i for information, and e for errors together with their Throwable.
 */
package com.cydetec.sdk.push.log;

/**
 * Where the push SDK writes its log, when the app gives one.
 */
public interface ILogDependency {
    void i(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
