/*
 * Holds begin and end as longs, with a limitEnjoy flag that is stored separately from them.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;

public class CourseLimitEnjoy implements Serializable {
    private long begin;
    /**
     * No check ensures end is not before begin, and limitEnjoy is stored apart from them rather
     * than computed from them.
     */
    private long end;
    private boolean limitEnjoy;

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public boolean isLimitEnjoy() {
        return limitEnjoy;
    }

    public void setLimitEnjoy(boolean limitEnjoy) {
        this.limitEnjoy = limitEnjoy;
    }
}
