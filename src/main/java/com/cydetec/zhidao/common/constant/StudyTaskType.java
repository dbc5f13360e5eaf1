/*
 * Integer codes for study task types. The values are not contiguous (4, 6, 7 and 8 are
 * unassigned), so compare against these constants rather than treating them as a range.
 */
package com.cydetec.zhidao.common.constant;

public class StudyTaskType {
    // 任务类型（1：视频，2：直播，3：成长，5：音频）
    public static final int VIDEO = 1;
    public static final int LIVE = 2;
    public static final int GROWTH = 3;
    public static final int AUDIO = 5;
    public static final int EXAM = 9;
    public static final int OFFLINE_TRAIN = 10;
    public static final int ONLINE_LEARN = 11;
    public static final int ORDER_PASS = 12;
    public static final int JOIN_PASS = 13;
    public static final int EXAMINER_PASS = 14;
    public static final int EXERCISE = 15;
    public static final int DAILY_FIGHTING = 16;
}
