/*
 * Formats millisecond timestamps with a pattern the caller supplies.
 */
package com.cydetec.zhidao.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil2 {

    public static String defaultPattern = "yyyy-MM-dd HH:mm:ss";

    public static String format2(long timestamp, String pattern) {
        try {
            // Each call builds its own formatter, so no formatter is shared. An invalid pattern
            // throws, and the method then returns "".
            return new SimpleDateFormat(pattern).format(new Date(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
