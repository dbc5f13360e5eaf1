/*
 * Holds four values fixed in the constructor and read through getters: a ratio, a maximum ratio, a
 * check count and a hold interval.
 */
package monitor;

/**
 * 描述： 阈值配置类
 */
public class Threshold {

    private float ratio;
    private float maxRatio;
    private int count;
    private int interval;

    public Threshold(float ratio, float maxRatio, int checkCount, int holdInterval) {
        this.ratio = ratio;
        this.maxRatio = maxRatio;
        this.count = checkCount;
        this.interval = holdInterval;
    }

    /**
     * Returns true for every instance, whatever values it holds.
     */
    public boolean isEnabled() {
        return true;
    }

    public float getMaxRatio() {
        return maxRatio;
    }

    public int getCount() {
        return count;
    }

    public int getInterval() {
        return interval;
    }

    public float getRatio() {
        return ratio;
    }
}
