/*
 * Immutable once built, since all three fields are final. The constructor does not check that the
 * start time comes before the end time.
 */
package com.cydetec.ljlog.bean;

/**
 * One log file of the log collector: the time span it covers (epoch ms) and its path.
 */
public class FileBean {
    public final long mStartTime;
    public final long mEndTime;
    public final String mNativePath;

    public FileBean(long startTime, long endTime, String nativePath) {
        mStartTime = startTime;
        mEndTime = endTime;
        mNativePath = nativePath;
    }
}
