/*
 * Keeps one video's playback as plain mutable fields. The no-argument form starts at status 0, not
 * muted and position 0.
 */
package com.ke.live.presenter.bean.state;

import java.io.Serializable;

/** The synced state of a video: playing (status 1) or not, muted, and where it is. */
public class VideoState implements Serializable {
    private int status;
    private boolean mute;
    private float timePosition;

    public VideoState() {
    }

    /**
     * Copies all three fields. A null source leaves those defaults (status 0, not muted, position
     * 0), so copying null never throws.
     */
    public VideoState(VideoState other) {
        if (other != null) {
            status = other.status;
            mute = other.mute;
            timePosition = other.timePosition;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public float getTimePosition() {
        return timePosition;
    }

    public void setTimePosition(float timePosition) {
        this.timePosition = timePosition;
    }
}
