/*
 * Plain holder of two timings taken while starting microphone capture: the time to the first audio
 * frame in milliseconds and the time to start the capture thread. Both default to 0 with the empty
 * constructor and can be set later.
 */
package com.ke.live.framework.core.audio;

/**
 * 声音采集探测信息
 */
public class MicDetectDig {
    /**
     * 第一帧音频耗时，单位ms
     */
    private long firstFrameCostTime;
    // 启动线程耗时
    private long threadStartCostTime;

    public MicDetectDig() {
    }

    public MicDetectDig(long firstFrameCostTime, long threadStartCostTime) {
        this.firstFrameCostTime = firstFrameCostTime;
        this.threadStartCostTime = threadStartCostTime;
    }

    public long getFirstFrameCostTime() {
        return firstFrameCostTime;
    }

    public void setFirstFrameCostTime(long firstFrameCostTime) {
        this.firstFrameCostTime = firstFrameCostTime;
    }

    public long getThreadStartCostTime() {
        return threadStartCostTime;
    }

    public void setThreadStartCostTime(long threadStartCostTime) {
        this.threadStartCostTime = threadStartCostTime;
    }

    @Override
    public String toString() {
        // The printed label is DetectDig, not the class name.
        return "DetectDig{" +
                "firstFrameCostTime=" + firstFrameCostTime +
                ", threadStartCostTime=" + threadStartCostTime +
                '}';
    }
}
