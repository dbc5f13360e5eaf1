/*
 * Event for a level, with a ratio and an enabled flag that start at 0 and false.
 */
package app.event;

import com.cydetec.zhidao.event.BaseEvent;

public class RatioEvent extends BaseEvent {
    private boolean enabled;
    private int     level;
    private float   ratio;

    public RatioEvent(int level) {
        this.level = level;
    }

    public float getRatio() {
        return this.ratio;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Returns this so setters can chain; e.g. new RatioEvent(2).setRatio(0.5f).setEnabled(true)
     * yields level 2, ratio 0.5 and enabled true.
     */
    public RatioEvent setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public RatioEvent setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
