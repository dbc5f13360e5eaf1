/*
 * Turns a millisecond duration into zero-padded clock text: minutes and seconds, hours and
 * minutes, or hours, minutes and seconds. Each method truncates to whole seconds, derives the
 * larger units by integer division and keeps the smaller ones with modulo, padding any part below
 * 10 with a leading zero.
 */
package com.cydetec.zhidao.module.examination.helper;

public final class ExamTimeFormatter {
    /**
     * One hour in milliseconds, 3,600,000.
     */
    public static final long ONEHOUR = 60 * 60 * 1000; // 毫秒
    /**
     * Whole hours are dropped by the modulo on minutes, so 3,725,000 ms gives ss 3725, mm 62,
     * minute 2, second 5 and returns "02:05".
     */
    public static String formatMS(long ms) {
        int ss = (int)(ms / 1000);
        int mm = ss / 60;
        StringBuilder stringBuilder = new StringBuilder();
        int minute = mm % 60;
        int second = ss % 60;
        if (minute < 10) {
            stringBuilder.append("0").append(minute);
        } else {
            stringBuilder.append(minute);
        }
        stringBuilder.append(":");
        if (second < 10) {
            stringBuilder.append("0").append(second);
        } else {
            stringBuilder.append(second);
        }
        return stringBuilder.toString();
    }

    public static String formatHM(long ms) {
        int ss = (int) (ms / 1000);
        int mm = ss / 60;
        int hh = mm / 60;
        StringBuilder sb = new StringBuilder();
        // Hours are not wrapped, so 100 hours or more prints three digits; 3,725,000 ms returns
        // "01:02".
        int hour = hh;
        int minute = mm % 60;
        if (hour < 10) {
            sb.append("0").append(hour);
        } else {
            sb.append(hour);
        }
        sb.append(":");
        if (minute < 10) {
            sb.append("0").append(minute);
        } else {
            sb.append(minute);
        }
        return sb.toString();
    }

    /**
     * Same units as formatHM plus seconds, so 3,725,000 ms returns "01:02:05".
     */
    public static String formatHMS(long ms) {
        StringBuilder stringBuilder = new StringBuilder();
        int ss = (int)(ms / 1000);
        int mm = ss / 60;
        int hh = mm / 60;
        int hour = hh;
        int minute = mm % 60;
        int second = ss % 60;
        if (hour < 10) {
            stringBuilder.append("0").append(hour);
        } else {
            stringBuilder.append(hour);
        }
        stringBuilder.append(":");
        if (minute < 10) {
            stringBuilder.append("0").append(minute);
        } else {
            stringBuilder.append(minute);
        }
        stringBuilder.append(":");
        if (second < 10) {
            stringBuilder.append("0").append(second);
        } else {
            stringBuilder.append(second);
        }
        return stringBuilder.toString();
    }
}
