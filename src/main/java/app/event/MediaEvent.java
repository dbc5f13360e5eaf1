/*
 * Event built with a title. Type, position, timestamp and visibility are set afterwards through
 * setters and stay 0 or false until then.
 */
package app.event;

import com.cydetec.zhidao.event.BaseEvent;

public class MediaEvent extends BaseEvent {
    private int     position;
    private long    timestamp;
    private String  title;
    private int     type;
    private boolean visible;

    /**
     * The title is fixed here and has no setter.
     */
    public MediaEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getType() {
        return this.type;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Stored exactly as the caller passes it; no unit or clock is applied here.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
