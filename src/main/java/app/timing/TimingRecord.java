/*
 * Holds one tag's timestamps in milliseconds, where 0 means unset, plus an active flag that starts
 * true and is cleared once an end time is recorded.
 */
package app.timing;

public class TimingRecord {
    private long downTime = 0;
    private long startTime = 0;
    private long endTime = 0;
    private boolean active = true;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }


    public long getDownTime() {
        return downTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }
}
