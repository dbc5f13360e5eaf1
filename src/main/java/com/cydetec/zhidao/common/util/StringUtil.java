/*
 * Shapes values for display: it masks phone numbers, fixes two decimals, and spells out durations
 * in Chinese units.
 */
package com.cydetec.zhidao.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text shaping for display.
 */
public class StringUtil {

    /** Masks the middle four digits of an 11-digit phone number: 13812345678 gives 138****5678. */
    public static String dealPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            // Null, and any length other than 11, come back unchanged.
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Two decimals, rounded half up: 12 gives "12.00". */
    public static String convert2Decimal(double value) {
        // Going through String.valueOf rounds the printed decimal rather than the binary double,
        // so 2.345 gives "2.35"; NaN or infinity throw NumberFormatException.
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A duration in milliseconds as Chinese minutes and seconds: 90000 gives "1分30秒", 3725000 "1小时2分5秒". */
    public static String formatTimeMills2CStr(long millis) {
        // Negative durations count as 0 and give "0秒".
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        // Minutes are written whenever hours are, so 3605000 gives "1小时0分5秒", while 45000 gives
        // just "45秒".
        if (hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        return sb.append(secs).append("秒").toString();
    }
}
