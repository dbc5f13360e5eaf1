/*
 * Describes a course happening by a string event type plus optional resource id, video progress,
 * list position and purchase flag. Only the event type goes through the constructor; the other
 * fields are set afterwards through setters. Any that are not set keep their defaults: 0 for the
 * id, progress and position, and false for the flag. Any string is accepted as the type, since
 * nothing checks it against the constants.
 */
package com.cydetec.zhidao.event;

public class CourseEvent extends BaseEvent {

    /**
     * The event kinds are Strings, so comparing a received type with one of these needs equals()
     * unless the same constant instance is passed.
     */
    public static final String ONLINE_LIVE_COURSE_REFRESH      = "online_live_course_refresh";        // 在线直播课程的小红点
    public static final String ONLINE_COURSE_REFRESH           = "online_course_refresh";         // 在线视频课程的小红点
    public static final String OFFLINE_COURSE_REFRESH          = "offline_course_refresh";         // 线下课程的小红点
    public static final String VOICE_COURSE_REFRESH      = "voice_course_refresh";    // 音频课的小红点
    public static final String COURSE_LIST_UPDATE       = "course_list_update";     // 课程详情数据加载完成
    public static final String VIDEO_PROGRESS_UPDATE    = "video_progress_update";  // 视频播放进度更新
    public static final String VIDEO_DONE               = "video_done";             // 课程或资源学完成广播
    public static final String ADD_COURSE               = "add_course";             // 添加课程广播
    public static final String PPT_TRACK                = "ppt_track";              // ppt报文track
    public static final String COURSE_DONE              = "course_done";            // 课程学完
    public static final String JUMP_FIGHT_DETAIL        = "jump_fight_detail";      // 直接跳转每日一练详情
    public static final String STOP_LIVE                = "stop_live";              // 主页底部栏跳转时结束直播间
    public static final String CHECK_LIVE_STATUS        = "check_live_status";      // 主页底部栏点击我的时直播间状态更新显示

    // 讲师详情页当前视频播放
    public static final String LECTURER_DETAIL_PlAY_PAST_VIDEO     = "lecturer_detail_play_past_video";

    /**
     * Set only by the constructor and has no setter, so it cannot change after the event is
     * created.
     */
    private String  eventType;      // 发生事件
    private int     resourceId;     // 资源id
    private long    progress;       // 视频进度
    private int     videoPosition;  // 视频播放到列表位置
    private boolean isPay;          // 绑定课程是否已购买

    public CourseEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public void setVideoPosition(int videoPosition) {
        this.videoPosition = videoPosition;
    }

    public boolean isPay() {
        return isPay;
    }

    /**
     * The setter is named setPay and the getter isPay, the usual bean naming for a boolean field
     * called isPay.
     */
    public void setPay(boolean pay) {
        isPay = pay;
    }
}
