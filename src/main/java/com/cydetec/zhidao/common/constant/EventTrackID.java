/*
 * Declares string constants for event tracking: key names such as page_group, userid and empcode,
 * and page-group label values that each begin with Android-.
 */
package com.cydetec.zhidao.common.constant;

/**
 *  eventTrack id
 */
public class EventTrackID {
    //pageGroup
    public static final String EVENTTRACK_PAGEGROUP_KEY = "page_group";
    //pageGroup
    public static final String EVENTTRACK_PAGEGROUP_HOMEPAGE = "Android-首页";
    public static final String EVENTTRACK_PAGEGROUP_COURSEDETAIL = "Android-课程详情页-详情";
    public static final String EVENTTRACK_PAGEGROUP_VIDEOINFO = "Android-视频播放页";
    public static final String EVENTTRACK_PAGEGROUP_COURSECATALOG = "Android-课程详情页-目录";
    public static final String EVENTTRACK_PAGEGROUP_COURSEHISTORY = "Android-课程浏览页";

    /**
     * These are key names, like EVENTTRACK_PAGEGROUP_KEY, not label values like the Android-
     * strings above.
     */
    public static final String EVENTTRACK_PAGE_PS1_KEY = "page_ps1";
    public static final String EVENTTRACK_PAGE_PS10_KEY = "page_ps10";
    public static final String EVENTTRACK_USER_ID = "userid";
    public static final String EVENTTRACK_EMP_ID = "empcode";
    public static final String EVENTTRACK_COMPANY = "company";
}
