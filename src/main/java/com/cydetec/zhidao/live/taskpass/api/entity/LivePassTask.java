/*
 * Data record of one pass task, read through small predicate methods rather than raw codes. role,
 * passTaskStatus and passTaskInsStatus are compared against the constants below, and setEnded is
 * the only method that changes any state. passTaskBeginTime is in epoch milliseconds, because
 * hasTipsTimePassed subtracts it from System.currentTimeMillis.
 */
package com.cydetec.zhidao.live.taskpass.api.entity;

/**
 * A live pass task (a student's live clearance before an examiner) as the clearance API gives it:
 * the two parties, the times, the state of the task and of its review, and the viewer's role
 * (1 student, 2 examiner, anything else audience).
 */
public class LivePassTask {

    public static final int ROLE_STUDENT = 1;
    public static final int ROLE_TEACHER = 2;
    public static final int ROLE_AUDIENCE = 3;

    /** 0 not started, 1 in progress, 2 ended. */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PROCESSING = 1;
    public static final int STATUS_ENDED = 2;

    /** passTaskInsStatus: 0 not reviewed yet, 1 passed, 2 failed. */
    public static final int RESULT_NOT_REVIEW = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    /** Minutes after the start from which a party may end the task early. */
    public static final long TIPS_TIME_MILLIS = 5 * 60 * 1000L;

    public int role;
    public int passTaskStatus;
    /** false when the task can no longer take place (cancelled, rebooked). */
    public boolean available = true;
    public int passTaskInsStatus;
    public long studentUserId;
    public long examinerUserId;
    public long passTaskBeginTime;
    public long passTaskEndTime;
    public String playBackUrl;
    public int studentScoreStatus;
    public int nextLiveRoomId;
    public String studentAvatar;
    public String studentUserName;
    public String studentUserCode;
    public String studentOrgName;
    public String studentLevel;
    public String examinerPhone;
    public String examinerUserName;
    public String studentPhone;
    public String examinerAvatar;
    public String examinerUserCode;
    public String showDateTime;
    public String passTaskName;
    public String resblockName;
    public String[] examinerEndReason;
    public String[] studentEndReason;
    public String studentCompanyName;
    public long studentEntryDate;
    public String viewScorePageUrl;
    public String scorePageUrl;
    public long nextLiveStartTime;
    public String studentScorePageUrl;
    public String buildingKnowledgePageUrl;

    public boolean isStudent() { return role == ROLE_STUDENT; }
    public boolean isTeacher() { return role == ROLE_TEACHER; }
    /**
     * Every role except 1 and 2 counts as audience, so 0, 3 and any other value all return true.
     */
    public boolean isAudience() { return role != ROLE_STUDENT && role != ROLE_TEACHER; }

    public boolean isTaskAvailable() { return available; }

    public boolean isIdle() { return passTaskStatus == STATUS_IDLE; }
    public boolean isProcessing() { return passTaskStatus == STATUS_PROCESSING; }
    public boolean isEnded() { return passTaskStatus == STATUS_ENDED; }

    /** Marks the task ended here (the room said it stopped) or back in progress. */
    public void setEnded(boolean ended) {
        // ended true always sets 2. ended false turns 2 back into 1 and leaves 0 or 1 alone. For
        // example, status 0 with setEnded(false) stays 0, and status 2 becomes 1.
        passTaskStatus = ended ? STATUS_ENDED : (passTaskStatus == STATUS_ENDED ? STATUS_PROCESSING : passTaskStatus);
    }

    public boolean isNotReview() { return passTaskInsStatus == RESULT_NOT_REVIEW; }
    public boolean isSuccess() { return passTaskInsStatus == RESULT_SUCCESS; }
    public boolean isFailed() { return passTaskInsStatus == RESULT_FAILED; }

    /** Whether the early-end point (five minutes after the start) has passed. */
    public boolean hasTipsTimePassed() {
        // A begin time of 0 or less never counts as passed. For example, a task begun 299999 ms
        // ago gives false, and one begun 300000 ms ago gives true.
        return passTaskBeginTime > 0 && System.currentTimeMillis() - passTaskBeginTime >= TIPS_TIME_MILLIS;
    }
}
