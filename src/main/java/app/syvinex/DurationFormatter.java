/*
 * Formats a millisecond duration as a clock string: mm:ss, or hh:mm:ss when at least one hour is
 * present.
 */
package app.syvinex;

/**
 * 时长格式化. 格式化时分秒
 */

public class DurationFormatter {

    /**
     * 将毫秒数换算成x:x:x格式的字符串
     */
    public static String formatMillis(long timeMs) {
        synchronized (DurationFormatter.class) {
            StringBuilder stringBuilder = new StringBuilder();

            // Hours are not wrapped at 24; only minutes and seconds are taken modulo 60. For
            // example, 3,725,000 ms gives "01:02:05", 65,000 ms gives "01:05" and 100 hours gives
            // "100:00:00".
            int totalSeconds = (int) timeMs / 1000;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;

            if (hours > 0) {
                if (hours < 10) {
                    stringBuilder.append("0").append(hours).append(":");
                } else {
                    stringBuilder.append(hours).append(":");
                }
            }

            if (minutes < 10) {
                stringBuilder.append("0").append(minutes);
            } else {
                stringBuilder.append(minutes);
            }

            int seconds = totalSeconds % 60;
            if (seconds < 10) {
                stringBuilder.append(":0").append(seconds);
            } else {
                stringBuilder.append(":").append(seconds);
            }

            return stringBuilder.toString();
        }
    }

}
