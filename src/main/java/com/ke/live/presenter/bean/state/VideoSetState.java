/*
 * Pairs a position in a video list with that video's playback state. index has a setter, but the
 * VideoState reference is fixed at construction, although its own fields can still change.
 */
package com.ke.live.presenter.bean.state;

/** The synced state of a video component: which video of the set (index) and its state. */
public class VideoSetState extends BaseComponent {
    private int index;
    private VideoState videoState;

    public VideoSetState(int index, VideoState videoState) {
        this.index = index;
        this.videoState = videoState;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public VideoState getVideoState() {
        return videoState;
    }
}
