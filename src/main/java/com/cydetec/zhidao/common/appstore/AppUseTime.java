/*
 * Keeps a process-wide running total of foreground time in one lazily created singleton.
 * appToForegroundTime stamps the start, and each background call or total query adds the time
 * since that stamp and then restarts it, so consecutive intervals are never counted twice.
 */
package com.cydetec.zhidao.common.appstore;

import com.cydetec.zhidao.common.util.TimeUtils;

public class AppUseTime {
    private long totalTime = 0;
    /**
     * appToForegroundTime must set this before the first accumulation, so that the first interval
     * starts from a real timestamp.
     */
    private long startTime;
    private static volatile AppUseTime instance;
    public static AppUseTime getInstance() {
        if (instance == null) {
            synchronized (AppUseTime.class) {
                if (instance == null) {
                    instance = new AppUseTime();
                }
            }
        }
        return instance;
    }

    /**应用从后台转到前台*/
    public void appToForegroundTime(){
        startTime = TimeUtils.getSystemTime(null);
    }
    /**应用从前台转到后台*/
    public void appToBackgroundTime(){
        totalTime = totalTime+(TimeUtils.getSystemTime(null) - startTime);
        startTime = TimeUtils.getSystemTime(null);
    }

    public long getTotalTime(){
        // 先累加当前这段时长
        appToBackgroundTime();
        return totalTime;
    }
}
