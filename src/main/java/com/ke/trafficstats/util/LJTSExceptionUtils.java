/*
 * Turns a throwable into an LJTSErrorBean with a fixed type and default code, the class name as
 * title, and a text as description; a null throwable gives null.
 */
package com.ke.trafficstats.util;

import com.ke.trafficstats.bean.LJTSErrorBean;

import java.io.IOException;

/**
 * The error record of a failed request: the exception's class as title and its message as
 * description, typed as a network exception (IOException) or other.
 */
public final class LJTSExceptionUtils {
    private LJTSExceptionUtils() {
    }

    public static LJTSErrorBean getTrafficErrorBeanByError(Throwable e) {
        if (e == null) {
            // Callers get null rather than a bean, so they must check before using the result.
            return null;
        }
        LJTSErrorBean bean = new LJTSErrorBean();
        bean.type = LJTSErrorBean.TYPE_NET_EXCEPTION;
        bean.code = LJTSErrorBean.ERROR_CODE_DEFAULT;
        bean.title = e.getClass().getName();
        // The description is the message when the throwable is an IOException or has a message,
        // and otherwise toString(); for example, new RuntimeException() gives
        // "java.lang.RuntimeException".
        bean.desc = e instanceof IOException || e.getMessage() != null ? e.getMessage() : e.toString();
        return bean;
    }
}
