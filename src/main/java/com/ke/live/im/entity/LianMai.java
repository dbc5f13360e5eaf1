/*
 * Connect-mic payload read directly from public fields, with two helpers that test whether a user
 * is in one of the closed lists.
 */
package com.ke.live.im.entity;

import com.ke.live.controller.video.entity.RoomConfig;

import java.util.List;

/**
 * Connect-mic (lian mai) control: startOrEnd 1 starts and 0 ends the link for the users in
 * userIdList, who push to streamId with videoConfig; those listed in the closed lists join with
 * their camera or microphone off.
 */
public class LianMai {
    public int startOrEnd;
    public List<String> userIdList;
    public String streamId;
    public RoomConfig.VideoInfo.VideoLiveConfig videoConfig;
    public List<String> closeVideoUserIds;
    public List<String> closeAudioUserIds;
    /** 1: the linked user reports a heartbeat every reportHeartBeatTime seconds. */
    public int reportHeartBeat;
    /**
     * A long holding the number of seconds between heartbeats.
     */
    public long reportHeartBeatTime;

    public boolean isVideoClosed(String userId) {
        // A null list means nobody has video closed. Matching uses equals on the id, so a null
        // userId matches only a null entry.
        return closeVideoUserIds != null && closeVideoUserIds.contains(userId);
    }

    public boolean isAudioClosed(String userId) {
        // Follows the same rules as isVideoClosed, applied to the audio list.
        return closeAudioUserIds != null && closeAudioUserIds.contains(userId);
    }
}
