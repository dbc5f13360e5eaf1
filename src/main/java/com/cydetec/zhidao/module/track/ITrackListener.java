/*
 * Callback with a single method receiving a type and a period.
 */
package com.cydetec.zhidao.module.track;

/**
 * 视频停留时间统计
 */

public interface ITrackListener {
    void onPlayPeriod(int type, int period);
}
