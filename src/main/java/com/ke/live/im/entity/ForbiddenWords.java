/*
 * Holds one forbid instruction: a status code from the constants below in forbid, and the user ids
 * it targets in userIds.
 */
package com.ke.live.im.entity;

import java.util.List;

public class ForbiddenWords {

    /**
     * Each UN_ constant is one more than the code it reverses, giving the pairs 0/1, 2/3, 4/5 and
     * 6/7.
     */
    public static final int FORBIDDEN_PART = 0;
    /**
     * 解除禁言
     */
    public static final int UN_FORBIDDEN_PART = 1;
    /**
     * 全员禁言
     */
    public static final int FORBIDDEN_ALL = 2;
    /**
     * 全员解除禁言
     */
    public static final int UN_FORBIDDEN_ALL = 3;
    /**
     * 禁言
     */
    public static final int SILENT_PART = 4;
    /**
     * 解除禁言
     */
    public static final int UN_SILENT_PART = 5;
    /**
     * 全员禁言
     */
    public static final int SILENT_ALL = 6;
    /**
     * 全员解除禁言
     */
    public static final int UN_SILENT_ALL = 7;

    /**
     * A marker with no members and no retention set, so nothing checks at compile or run time that
     * forbid holds one of these codes.
     */
    public @interface FORBID_STATUS {
    }

    @FORBID_STATUS
    public int forbid;
    public List<String> userIds;
}
