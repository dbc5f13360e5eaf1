/*
 * Static formatting helpers. formatTime forwards to formatDuration, and formatPrice rounds to two
 * places then reuses format. parseInt, toInt and parseId share one trim-and-parse rule that yields
 * 0 on failure.
 */
package app.share;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Formats durations and amounts for display and parses ids handed over as strings.
 */
public class TimeFormatter {

    /** mm:ss, or h:mm:ss from an hour on; the value is in milliseconds. */
    public static String formatTime(long millis) {
        return formatDuration(millis);
    }

    /** mm:ss, or h:mm:ss from an hour on; the value is in milliseconds. */
    public static String formatDuration(long millis) {
        // Works in whole seconds: 65999 ms gives 65 s, so "01:05"; 3725000 ms gives h 1, m 2, s 5,
        // so "1:02:05". Negative input is clamped to "00:00".
        long seconds = millis / 1000;
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /** An amount without trailing zeros: 12 stays "12", 12.5 gives "12.5". */
    public static String format(double amount) {
        // String.valueOf gives the shortest decimal text of the double, so 12.0 becomes "12";
        // toPlainString avoids exponent form, so 1.0E7 comes out as "10000000".
        return new BigDecimal(String.valueOf(amount)).stripTrailingZeros().toPlainString();
    }

    /** Two decimals: 12 gives "12.00". */
    public static String formatAmount(double amount) {
        return new DecimalFormat("0.00").format(amount);
    }

    /** Two decimals with trailing zeros dropped: 12.50 gives "12.5". */
    public static String formatPrice(double price) {
        return format(new BigDecimal(price).setScale(2, RoundingMode.HALF_EVEN).doubleValue());
    }

    /** 0 for empty or malformed text. */
    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Overflowing text such as "3000000000" and decimals such as "4.2" fail the parse and
            // give 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String value) {
        return parseInt(value);
    }

    /** An id from a route link's text; 0 for empty or malformed text. */
    public static int parseId(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
