/*
 * Singleton that turns a deadline in server-time milliseconds into a countdown string.
 * formatCountdownWithPrefix takes the remaining whole seconds. Above two days it writes days,
 * hours of the day and minutes; otherwise it writes total hours and minutes.
 */
package app.syvinex;

import android.content.Context;

import app.share.TimeUtils2;

/**
 * 倒计时时间格式化
 */
public class CountdownFormatter {

    public static volatile CountdownFormatter instance;

    private int secondsPerMinute = 60;
    private int secondsPerHour = secondsPerMinute * 60;
    private int secondsPerDay = secondsPerHour * 24;
    private int secondsPerTwoDays = secondsPerDay * 2;

    private CountdownFormatter() {
    }

    public static CountdownFormatter getInstance() {
        if (instance == null) {
            synchronized (CountdownFormatter.class) {
                if (instance == null) {
                    instance = new CountdownFormatter();
                }
            }
        }

        return instance;
    }

    private int days(int seconds) {
        return seconds / secondsPerDay;
    }

    private int hours(int seconds, boolean hoursOfDay) {
        if (hoursOfDay) {
            return seconds % secondsPerDay / secondsPerHour;
        } else { // hours of total
            return seconds / secondsPerHour;
        }
    }

    private int minutes(int seconds) {
        return seconds % secondsPerDay % secondsPerHour / secondsPerMinute;
    }

    public String formatCountdown(Context context, long deadline) {
        return formatCountdownWithPrefix(context, deadline, "\u8ddd\u4f18\u60e0\u7ed3\u675f");
    }

    public String formatCountdownWithPrefix(Context context, long deadline, String prefix) {
        // A deadline already past clamps to 0 seconds rather than going negative.
        int seconds = (int) (Math.max(0L, deadline - TimeUtils2.getServerTimeMillis(context)) / 1000L);

        StringBuilder sb = new StringBuilder();
        // Example: 200000 s is over 172800, giving 2 days with 27200 s left, then 7 hours with
        // 2000 s left, then 33 minutes, so "2天7小时33分钟". By contrast, 90061 s is under two days and
        // gives "25小时1分钟".
        if (seconds > secondsPerTwoDays) {    // 超过2天
            // "距优惠结束:  1天2小时3分钟"
            sb.append(prefix + ":  ");
            sb.append(days(seconds) + "天");
            sb.append(hours(seconds, true) + "小时");
            sb.append(minutes(seconds) + "分钟");
        } else {
            // "距优惠结束:  0小时1分钟" or "距优惠结束:  2小时3分钟"
            sb.append(prefix + ":  ");
            // Under a minute, including an expired deadline, the fixed "0小时1分钟" is shown instead
            // of zero minutes.
            if (seconds < 60) {
                sb.append("0小时1分钟");
            } else {
                sb.append(hours(seconds, false) + "小时");
                sb.append(minutes(seconds) + "分钟");
            }
        }

        return sb.toString();
    }

}
