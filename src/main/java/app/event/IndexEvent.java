/*
 * Event carrying a single int index, fixed at construction and not changeable afterwards.
 */
package app.event;

import com.cydetec.zhidao.event.BaseEvent;

public class IndexEvent extends BaseEvent {
    private int index;

    public IndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }
}
