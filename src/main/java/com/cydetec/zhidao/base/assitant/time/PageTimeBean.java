/*
 * Mutable timing record for one page: three millisecond timestamps where 0 means not yet set, and
 * a flag that starts true and, once ActivityTimeManager clears it, stops any further render stamp
 * on this bean.
 */
package com.cydetec.zhidao.base.assitant.time;

public class PageTimeBean {


    /**
     * onCreate开始启动时间
     */
    private long startTime = 0;
    /**
     * 冷启动结束时间
     */
    private long launchTimeEnd = 0;

    /**
     * 渲染结束时间
     */
    private long renderTime = 0;
    /**
     * 渲染是否第一次
     */
    private boolean isFirst = true;


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLaunchTimeEnd() {
        return launchTimeEnd;
    }

    public void setLaunchTimeEnd(long launchTimeEnd) {
        this.launchTimeEnd = launchTimeEnd;
    }

    public long getRenderTime() {
        return renderTime;
    }

    public void setRenderTime(long renderTime) {
        this.renderTime = renderTime;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }
}
