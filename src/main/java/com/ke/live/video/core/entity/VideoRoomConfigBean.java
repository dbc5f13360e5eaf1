package com.ke.live.video.core.entity;

import com.ke.live.controller.video.entity.RoomConfig;

/**
 * The room config as the first live API gives it: the same shape as RoomConfig, with the user's
 * permission level in the room (1 anchor).
 */
public class VideoRoomConfigBean extends RoomConfig {
    public int userPermission;

    public String getRoomNotice() {
        return roomInfo == null ? null : roomInfo.roomNotice;
    }
}
