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
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Two decimals, rounded half up: 12 gives "12.00". */
    public static String convert2Decimal(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
