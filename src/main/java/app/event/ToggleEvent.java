/*
 * Event with a count given at construction, a settable flag and a map of extra values.
 * AccountManager posts it with count 3 after login and with count 7 after saving organization
 * data.
 */
package app.event;

import com.cydetec.zhidao.event.BaseEvent;

import java.util.HashMap;
import java.util.Map;

public class ToggleEvent extends BaseEvent {
    private int     count;
    private boolean flag;
    /**
     * Never null and starts empty. getValues hands out this same map, so callers add entries to it
     * directly; as a raw Map, its keys and values are unchecked.
     */
    private Map     values = new HashMap();

    public ToggleEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public Map getValues() {
        return this.values;
    }

    public boolean isFlag() {
        return this.flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
