/*
 * Returns the current time formatted as yyyy-MM-dd HH:mm:ss through DateUtil.
 */
package com.cydetec.zhidao.debug.data;

import com.cydetec.zhidao.common.util.DateUtil;

public class DebugUtils {
    public static String getTime() {
        return DateUtil.getDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }
}
