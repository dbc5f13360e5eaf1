/*
 * Formats and rounds numbers for display: percent text, thousands-grouped text, and
 * integer-looking text when a value has no fractional part, plus BigDecimal-based rounding and
 * parsing. Every member is static, and the private constructor throws, so the class is never
 * instantiated.
 */
package com.cydetec.common.utils.math;

import com.cydetec.common.utils.base.SafeParseUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DecimalUtil {

    private DecimalUtil() {
        throw new IllegalStateException("Do not need instantiate!");
    }

    /**
     * Uses the default locale's percent format, which multiplies by 100, so 0.1234 with 1 fraction
     * digit gives "12.3%". At most three integer digits are kept, so 12.5 (1250%) shows as "250%".
     */
    public static String decimalToPercent(double value, int fractionDigits) {
        java.text.NumberFormat num = java.text.NumberFormat.getPercentInstance();
        num.setMaximumIntegerDigits(3);
        num.setMaximumFractionDigits(fractionDigits);
        return num.format(value);
    }

    public static String doubleToIntString(double doubleValue) {
        // Math.round rounds halves toward positive infinity, so 2.5 gives "3" and -2.5 gives "-2".
        return String.valueOf((int) Math.round(doubleValue));
    }

    /**
     * The argument is unboxed, so it must not be null. 3.0 gives "3". 3.5 gives "3.5" because
     * cutting it to one decimal leaves it unchanged. 3.25 gives "3.25" because the cut value 3.2
     * differs from it.
     */
    public static String doubleToSmartInt(Double number) {
        int doubleToInt = (int) Math.round(number);
        if (doubleToInt - number == 0) {
            return String.valueOf(doubleToInt);
        }
        double roundDouble = roundDown(number, 1);
        if (roundDouble - number == 0) {
            return String.valueOf(roundDouble);
        }
        return String.valueOf(number);
    }

    /**
     * Shared pattern with thousands grouping and no fraction digits; with a comma-grouping locale,
     * 1234567.8 becomes "1,234,568".
     */
    public static final DecimalFormat df = new DecimalFormat("#,###");

    public static String getDFValue(String price) {
        return df.format(SafeParseUtil.parseFloat(price));
    }

    /**
     * The cast truncates toward zero, and the integer text is returned only when nothing was cut
     * off: 5.0 gives "5", 5.5 gives "5.5".
     */
    public static String getValid(double value) {
        final int intVal = (int) value;
        if (value - intVal == 0) {
            return String.valueOf(intVal);
        } else {
            return String.valueOf(value);
        }
    }

    public static String getValid(float value) {
        final int intVal = (int) value;
        if (value - intVal == 0) {
            return String.valueOf(intVal);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so a visible half may not round up:
     * round(2.675, 2) gives 2.67 because the stored value lies just below 2.675.
     */
    public static double round(double value, int exponent) {
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(exponent, RoundingMode.HALF_UP).doubleValue();
    }

    public static float round(float value, int exponent) {
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(exponent, RoundingMode.HALF_UP).floatValue();
    }

    private static double roundDown(double value, int exponent) {
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(exponent, RoundingMode.DOWN).doubleValue();
    }

    /**
     * Null or malformed input, such as " 1.5" with a leading space, throws inside the try; the
     * exception is printed and 0.0 is returned, while "1e3" parses to 1000.0.
     */
    public static double stringToDouble(String doubleStr) {
        double result = 0.0d;
        try {
            result = new BigDecimal(doubleStr).doubleValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
