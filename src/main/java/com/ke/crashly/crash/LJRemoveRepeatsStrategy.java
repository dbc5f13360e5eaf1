/*
 * Scans the trace left to right; at each frame it finds the shortest block that repeats right
 * after it, counts how many times that block repeats back to back, copies at most mMaxRepetitions
 * copies and jumps past the whole run.
 */
package com.ke.crashly.crash;

import java.util.ArrayList;
import java.util.List;

/**
 * Collapses a repeated run of frames (deep recursion): a block of frames that repeats is kept at
 * most maxRepetitions times in a row.
 */
class LJRemoveRepeatsStrategy implements StackTraceTrimmingStrategy {
    private final int mMaxRepetitions;

    LJRemoveRepeatsStrategy(int maxRepetitions) {
        mMaxRepetitions = maxRepetitions;
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace) {
        List<StackTraceElement> result = new ArrayList<>(stackTrace.length);
        int i = 0;
        while (i < stackTrace.length) {
            int period = repeatPeriod(stackTrace, i);
            if (period == 0) {
                result.add(stackTrace[i]);
                i++;
                continue;
            }
            int repeats = 1;
            // Each further copy is compared with the first block at i. Trace A B A B A B C with a
            // limit of 1: period 2, repeats 3, so A B is kept once, i jumps to 6, and the result
            // is A B C.
            while (i + (repeats + 1) * period <= stackTrace.length
                    && sameBlock(stackTrace, i, i + repeats * period, period)) {
                repeats++;
            }
            // A limit of 0 drops every repeated run entirely.
            int kept = Math.min(repeats, mMaxRepetitions);
            for (int r = 0; r < kept; r++) {
                for (int k = 0; k < period; k++) {
                    result.add(stackTrace[i + k]);
                }
            }
            i += repeats * period;
        }
        return result.toArray(new StackTraceElement[0]);
    }

    /** The length of the shortest block starting at start that is directly repeated, or 0. */
    private static int repeatPeriod(StackTraceElement[] trace, int start) {
        for (int j = start + 1; j < trace.length; j++) {
            if (trace[j].equals(trace[start])) {
                int period = j - start;
                // The bounds check makes sure a full second copy fits inside the trace before
                // comparing.
                if (j + period <= trace.length && sameBlock(trace, start, j, period)) {
                    return period;
                }
            }
        }
        return 0;
    }

    private static boolean sameBlock(StackTraceElement[] trace, int a, int b, int length) {
        for (int k = 0; k < length; k++) {
            if (!trace[a + k].equals(trace[b + k])) {
                return false;
            }
        }
        return true;
    }
}
