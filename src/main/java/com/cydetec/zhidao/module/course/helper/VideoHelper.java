/*
 * Formats a millisecond duration as clock text for video players. formatMs gives minutes and
 * seconds, folding hours into the minutes; formatHms adds an hour field only when at least one
 * hour is present. Both zero-pad minutes and seconds below 10.
 */
package com.cydetec.zhidao.module.course.helper;

public class VideoHelper {

    public static String formatMs(long ms) {
        synchronized (VideoHelper.class) {
            // Example: 3,725,000 ms is 3725 s and 62 minutes, giving 62:05 here and 01:02:05 from
            // formatHms.
            int s = (int) ms / 1000;
            int temp = s / 60;
            int h = temp / 60;
            int m = temp % 60;
            if (h > 0) {
                m = m + h * 60;
            }
            String minute;
            if (m < 10) {
                minute = "0" + m;
            } else {
                minute = "" + m;
            }
            int second = s % 60;
            if (second < 10) {
                return minute + ":0" + second;
            }
            return minute + ":" + second;
        }
    }

    public static String formatHms(long ms) {
        synchronized (VideoHelper.class) {
            int s = (int) ms / 1000;
            int temp = s / 60;
            int h = temp / 60;
            String hour;
            if (h > 0) {
                if (h < 10) {
                    hour = "0" + h + ":";
                } else {
                    hour = h + ":";
                }
            } else {
                hour = "";
            }

            String minute;
            int m = temp % 60;
            if (m < 10) {
                minute = hour + "0" + m;
            } else {
                minute = hour + m;
            }
            int second = s % 60;
            if (second < 10) {
                return minute + ":0" + second;
            }
            return minute + ":" + second;
        }
    }
}
