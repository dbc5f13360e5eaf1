/*
 * Applies the configured strategies in order, stopping as soon as one brings the trace within the
 * limit, and cuts the middle out only as a last resort.
 */
package com.ke.crashly.crash;

/**
 * Trims a stack trace to at most maximumStackSize frames: first with the given strategies, then,
 * if still too long, by keeping its top and bottom halves and dropping the middle.
 */
class LJMiddleOutFallbackStrategy implements StackTraceTrimmingStrategy {
    private final int mMaximumStackSize;
    private final StackTraceTrimmingStrategy[] mTrimmingStrategies;

    LJMiddleOutFallbackStrategy(int maximumStackSize, StackTraceTrimmingStrategy... strategies) {
        mMaximumStackSize = maximumStackSize;
        mTrimmingStrategies = strategies;
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= mMaximumStackSize) {
            // A trace already within the limit is returned as the same array, untouched.
            return stackTrace;
        }
        StackTraceElement[] trimmed = stackTrace;
        for (StackTraceTrimmingStrategy strategy : mTrimmingStrategies) {
            if (trimmed.length <= mMaximumStackSize) {
                break;
            }
            trimmed = strategy.getTrimmedStackTrace(trimmed);
        }
        if (trimmed.length <= mMaximumStackSize) {
            return trimmed;
        }
        StackTraceElement[] middleOut = new StackTraceElement[mMaximumStackSize];
        // For a limit of 7 and 20 frames, top is 3 and bottom 4, so frames 0-2 and 16-19 are kept;
        // integer division gives any odd frame to the bottom.
        int top = mMaximumStackSize / 2;
        int bottom = mMaximumStackSize - top;
        System.arraycopy(trimmed, 0, middleOut, 0, top);
        System.arraycopy(trimmed, trimmed.length - bottom, middleOut, top, bottom);
        return middleOut;
    }
}
