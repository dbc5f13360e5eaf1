/*
 * The no-argument constructor leaves roomId at 0 and userIds null; the other constructor keeps the
 * given list itself, not a copy.
 */
package com.ke.live.video.core.entity;

import java.util.List;

/** Asks the server to mix the given users' streams of a room into one (the pass task's record). */
public class MixVideoStreamRequestBody {
    public int roomId;
    public List<Long> userIds;

    public MixVideoStreamRequestBody() {
    }

    public MixVideoStreamRequestBody(int roomId, List<Long> userIds) {
        this.roomId = roomId;
        this.userIds = userIds;
    }
}
