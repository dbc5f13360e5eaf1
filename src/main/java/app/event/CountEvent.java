/*
 * Event with a total fixed at construction, an optional label and an index that is set afterwards.
 */
package app.event;

import com.cydetec.zhidao.event.BaseEvent;

public class CountEvent extends BaseEvent {
    /**
     * Starts as "" so the one-argument constructor never leaves label null; the two-argument one
     * stores whatever it is given.
     */
    private String label = "";
    private int    index;
    private int    total;

    public CountEvent(int total) {
        this.total = total;
    }

    public int getIndex() {
        return this.index;
    }

    public int getTotal() {
        return this.total;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Writes index, not total; total is set only by the constructors.
     */
    public void setTotal(int index) {
        this.index = index;
    }

    public CountEvent(int total, String label) {
        this.total = total;
        this.label = label;
    }
}
