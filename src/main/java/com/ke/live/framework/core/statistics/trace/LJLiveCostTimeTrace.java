/*
 * Process-wide stopwatch keyed by label and reached through one shared instance. Every method
 * synchronizes on that instance, so stages can be started and stopped from different threads.
 */
package com.ke.live.framework.core.statistics.trace;

import java.util.HashMap;
import java.util.Map;

/**
 * Times labelled stages of a live start: startTrace marks the start, stopTrace gives the
 * milliseconds since as text ("" when the label was never started) and forgets the label.
 */
public class LJLiveCostTimeTrace {

    private static final LJLiveCostTimeTrace INSTANCE = new LJLiveCostTimeTrace();

    private final Map<String, Long> starts = new HashMap<>();

    public static LJLiveCostTimeTrace getInstance() {
        return INSTANCE;
    }

    public synchronized void startTrace(String label) {
        if (label != null) {
            // Starting a label that is already running restarts it from the later time.
            starts.put(label, System.currentTimeMillis());
        }
    }

    public synchronized String stopTrace(String label) {
        // Removing the label means each start gives at most one reading. For example, a start at
        // 1000 ms and a stop at 1250 ms give "250", and a second stop gives "".
        Long start = label == null ? null : starts.remove(label);
        return start == null ? "" : String.valueOf(System.currentTimeMillis() - start);
    }

    public synchronized void unInit() {
        starts.clear();
    }
}
