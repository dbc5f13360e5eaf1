/*
 * A global switch that the analytics code reads.
 */
package sampling;

/**
 * Switch of the automatic analytics (view and page events: recorded, stored and uploaded while
 * enabled) and the id and name of the exposure event.
 */
public final class SampleInfoCallback {
    /**
     * Volatile, so a change made on one thread is seen by the others. It starts enabled.
     */
    public static volatile boolean enabled = true;

    private SampleInfoCallback() {
    }

    public static String getExposeEventId() {
        return "view_expose";
    }

    public static String getExposeEventName() {
        return "View Expose";
    }
}
