/*
 * Public fields give the anchor, the replay address, and how long the absence lasts, as a long.
 */
package com.ke.live.im.entity;

/**
 * The anchor steps away for a while (the live turns into a replay until it comes back).
 */
public class LeaveForWhile {
    public String anchorId;
    public String replayUrl;
    public long duration;
}
