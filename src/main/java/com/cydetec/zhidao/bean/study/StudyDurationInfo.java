/*
 * Carries the week's per-day study records as OneDay entries, along with slogan, ratio and text
 * fields and the store rank as a SotreRankInfo. isGatherZero scans the days, and
 * getDurationInMinute converts one day's seconds.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;
import java.util.List;

/** The user's study time of this week, day by day. */
public class StudyDurationInfo implements Serializable {
    public List<OneDay> gatherVos;
    public String slogan;
    public int excellentRatio;
    public String currentWeekTxt;
    public String sumDurationTxt;
    public SotreRankInfo rankInfo;

    /** True when no day of the week has any study time. */
    public boolean isGatherZero() {
        // A null list counts as no study and falls through to true, as does an empty list.
        if (gatherVos != null) {
            for (OneDay day : gatherVos) {
                if (day.duration > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public static class OneDay implements Serializable {
        public long learnDate;
        public long duration;

        /** duration is in seconds. */
        public long getDurationInMinute() {
            // Integer division truncates: 59 s gives 0 and 150 s gives 2.
            return duration / 60;
        }
    }
}
