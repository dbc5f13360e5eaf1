package com.cydetec.zhidao.module.track;

/**
 * 视频播放事件统计接口
 */

public interface IEventTracker {
    /**
     * Resource type codes; 4–8 are not defined here.
     */
    int RESOURCE_TYPE_VOD = 1;//点播
    int RESOURCE_TYPE_LIVE = 2;//直播
    int RESOURCE_TYPE_AUDIO = 3;//音频
    int RESOURCE_TYPE_PPT = 9;//PPT

    /**
     * Eight integer fields joined by underscores; callers must pass exactly eight values.
     */
    String EVENT_FORMAT = "%d_%d_%d_%d_%d_%d_%d_%d";

    /**
     * 播放事件
     */
    void playEvent(int courseType, long sourceNumber);

    /**
     * 结束播放事件
     */
    void stopEvent(int courseType);

    /**
     * 暂停播放事件
     */
    void pauseEvent(int courseType, long sourceNumber);

    /**
     * 退出播放事件
     */
    void exitEvent(int courseType, long sourceNumber);

    /**
     * 进入直播/点播缓冲区
     */
    void loadEvent(int courseType, long sourceNumber);

    /**
     * 退出直播/点播缓冲区
     */
    void completeEvent(int courseType, long sourceNumber);

    /**
     * 播放直播/点播出错
     */
    void errorEvent(int courseType, long sourceNumber);

    /**
     * seek发生
     */
    void seekEvent(int courseType, long sourceNumber, long from);

    /**
     * 清晰度改变
     */
    void changeQualityEvent(int courseType, long sourceNumber, String quality);

    /**
     * 关闭策略刷新数据
     */
    void close();

    /**
     * Periodic tick while playing (the video tracker uploads every tenth one).
     */
    default void periodOccurInterval(int courseId, long currentPlayTime) {
    }

    /**
     * Playback speed changed.
     */
    default void speedEvent(int courseId, long currentPlayTime, float speed) {
    }

    /**
     * Switched to listening (audio only).
     */
    default void changeListenEvent(int id, long currentPlayTime) {
    }

    /**
     * Switched back to watching the video.
     */
    default void changeWatchEvent(int id, long currentPlayTime) {
    }

    /**
     * Went to the floating window.
     */
    default void changeFloatEvent(int id, long currentPlayTime) {
    }

    /**
     * Came back from the floating window.
     */
    default void changeWindowEvent(int id, long currentPlayTime) {
    }
}
