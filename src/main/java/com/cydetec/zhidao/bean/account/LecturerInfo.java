/*
 * Getter-only serializable holder of the user's lecturer flag, lecturer id and four counters.
 * Fields absent from the response keep Java's defaults, false and 0. lecturerId is a long, while
 * the counts are ints.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** The user as a lecturer: whether one, and the counts of notes, courses, follows and fans. */
public class LecturerInfo implements Serializable {
    private boolean lecturerRole;
    private long lecturerId;
    private int noteCount;
    private int courseCount;
    private int followCount;
    private int followerCount;

    public boolean isLecturerRole() {
        return lecturerRole;
    }

    public long getLecturerId() {
        return lecturerId;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }
}
