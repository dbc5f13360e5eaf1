/*
 * Integer codes for video events and for the data type of a record. Event codes and data-type
 * codes overlap, as DATE_TYPE_PERIOD and EVENT_PLAY are both 1, so a value's meaning depends on
 * which field carries it.
 */
package com.cydetec.zhidao.module.track;

/**
 * 视频事件参数
 */

public interface IEvent {
    /**
     * 播放事件
     */
    int EVENT_PLAY = 1;
    /**
     * 暂停事件
     */
    int EVENT_PAUSE = 2;
    /**
     * 缓冲事件
     */
    int EVENT_LOADING = 3;
    /**
     * 快进事件
     */
    int TYPE_FORWARD = 4;
    /**
     * 后退事件
     */
    int EVENT_BACK = 5;
    /**
     * 切换清晰度
     */
    int EVENT_CHANGE_HIGH_QUALITY = 7;
    /**
     * 切换清晰度
     */
    int EVENT_CHANGE_STAND_QUALITY = 8;
    /**
     * 切换清晰度
     */
    int EVENT_CHANGE_FLUENT_QUALITY = 9;
    /**
     * 播放完成
     */
    int EVENT_COMPLETE = 10;
    /**
     * 播放退出
     */
    int EVENT_EXIT = 11;

    int EVENT_LIVE_PLAY = 12;
    int EVENT_LIVE_EXIT = 13;
    int EVENT_ERROR = 20;
    int EVENT_NEXT = 21;
    int EVENT_PREVIOUS = 22;
    /**
     * 数据类型：时间段
     */
    int DATE_TYPE_PERIOD = 1;
    /**
     * 数据类型：时间点
     */
    int DATA_TYPE_EVENT = 2;
}
