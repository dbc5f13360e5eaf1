package com.cydetec.zhidao.module.course.helper;

/**
 * The kinds of the user's course lists, as CourseListActivity hands them to its tabs: a high nibble for
 * the list (0x10 history, 0x20 favourites, 0x40 purchased) and a low one for the course kind (1 video,
 * 2 live, 4 offline, 8 audio).
 */
public final class CourseListType {
    public static final int HISTORY = 0x10;
    public static final int FAVOURITE = 0x20;
    public static final int PAID = 0x40;
    public static final int VIDEO = 0x01;
    public static final int LIVE = 0x02;
    public static final int OFFLINE = 0x04;
    public static final int VOICE = 0x08;

    private CourseListType() {
    }

    public static boolean isHistory(int type) {
        return (type & 0xF0) == HISTORY;
    }

    public static boolean isFavourite(int type) {
        return (type & 0xF0) == FAVOURITE;
    }

    public static boolean isPaid(int type) {
        return (type & 0xF0) == PAID;
    }

    public static boolean isFavouriteVideo(int type) {
        return type == (FAVOURITE | VIDEO);
    }

    public static boolean isFavouriteLive(int type) {
        return type == (FAVOURITE | LIVE);
    }

    public static boolean isPaidVideo(int type) {
        return type == (PAID | VIDEO);
    }

    public static boolean isPaidLive(int type) {
        return type == (PAID | LIVE);
    }

    public static boolean isPaidOffline(int type) {
        return type == (PAID | OFFLINE);
    }

    public static boolean isPaidVoice(int type) {
        return type == (PAID | VOICE);
    }
}
