/*
 * Formats epoch-millisecond times in the default time zone as 24-hour "HH:mm" or year-month text.
 */
package app.countdown;

import java.text.SimpleDateFormat;

public class TimeFormatter {
    public static String formatHourMinute(long time) {
        return new SimpleDateFormat("HH:mm").format(time);
    }

    public static String formatYearMonth(long time) {
        return new SimpleDateFormat("yyyy年MM月").format(time);
    }
}
