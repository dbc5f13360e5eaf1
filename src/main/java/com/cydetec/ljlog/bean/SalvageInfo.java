/*
 * A plain holder with public fields, whose names matter because the JSON copy matches them by
 * name. RealPeriod holds one start and end pair.
 */
package com.cydetec.ljlog.bean;

import java.util.List;

/**
 * The log library's copy of a salvage task (com.ke.crashly.salvage.bean.SalvageInfo.trans copies
 * the crash SDK's tasks into it by JSON, field by field).
 */
public class SalvageInfo {
    public String recordId;
    public int infoType;
    public long startTime;
    public long endTime;
    public List<RealPeriod> realPeriod;
    public long expireTime;

    public static class RealPeriod {
        public long startTime;
        public long endTime;
    }
}
