/*
 * Holds the three monitor switches read when the reporter starts; all fields are final and set to
 * true, so every getter returns true and every monitor is enabled.
 */
package com.ke.crashly;

/**
 * Which monitors the crash reporter runs: Java crashes, native crashes, ANRs.
 */
public class LJCrashInitParameters {
    private final boolean mJavaCrashMonitor = true;
    private final boolean mNativeCrashMonitor = true;
    private final boolean mAnrMonitor = true;

    public boolean isJavaCrashMonitor() {
        return mJavaCrashMonitor;
    }


    public boolean isNativeCrashMonitor() {
        return mNativeCrashMonitor;
    }


    public boolean isAnrMonitor() {
        return mAnrMonitor;
    }

}
