/*
 * Counts events for one target id inside a 10-minute window that begins when setTarget last reset
 * it, and reports when the count reaches 2.
 */
package app.syvinex;

import app.share.TimeUtils2;

/**
 * 阈值计数器
 */
public class ThrottleCounter {

    private static volatile ThrottleCounter instance;

    private int count;
    private int targetId;
    private long timestampMillis;

    public ThrottleCounter() {
        count = 0;
        timestampMillis = 0;
    }

    public static ThrottleCounter getInstance() {
        if (instance == null) {
            synchronized (ThrottleCounter.class) {
                if (instance == null) {
                    instance = new ThrottleCounter();
                }
            }
        }

        return instance;
    }

    /**
     * create or reset counter.
     */
    public void setTarget(int targetId) {
        long millis = TimeUtils2.getServerTimeMillis(null);

        // Resets for a new id, or once more than 600 whole seconds have passed since the window
        // began; at 600.9 s the integer division gives 600, so the count is kept.
        if (this.targetId != targetId                               // not match
                || (millis - timestampMillis) / 1000 > 10 * 60) {   // out of time threshold
            count = 0;

            this.targetId = targetId;
            timestampMillis = millis;
        }
    }

    public boolean isThresholdReached() {
        return count == 2;
    }

    /**
     * @return 是否首次达阈值
     */
    public boolean incrementAndCheck() {
        // Returns true only on the third call after a reset, when the count before incrementing is
        // 2; isThresholdReached is true only between the second and third call.
        return count++ == 2;
    }

}
