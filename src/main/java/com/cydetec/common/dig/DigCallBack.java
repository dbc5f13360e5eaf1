/*
 * Reports one upload's outcome: success() when it went through, error() with the cause otherwise.
 */
package com.cydetec.common.dig;

/**
 * Result of one upload of analytics events.
 */
public interface DigCallBack {
    void success();

    void error(Throwable e);
}
