/*
 * Adds to RoomConfig the user's permission and the screen-share state, and turns the room's notice
 * text into a chat notice. getRoomNotice reads roomInfo from RoomConfig and builds a new
 * NoticeContent on each call, so changing a returned notice does not affect later calls.
 */
package com.ke.live.video.core.entity;

import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.im.entity.Message;

/**
 * The room config as the first live API gives it: the same shape as RoomConfig, with the user's
 * permission level in the room (1 anchor).
 */
public class VideoRoomConfigBean extends RoomConfig {
    public int userPermission;
    /** Who shares the screen in the room (shareStatus 1: sharing), as the training room reads it. */
    public ShareScreenInfo shareScreenInfo;

    public static class ShareScreenInfo {
        public String shareUserId;
        public int shareStatus;
    }

    /** The room's notice as a chat notice (its whole text, no colored range), or null without one. */
    public Message.NoticeContent getRoomNotice() {
        // A missing roomInfo, a null notice and an empty notice all give null, so a caller needs
        // only one check.
        if (roomInfo == null || roomInfo.roomNotice == null || roomInfo.roomNotice.isEmpty()) {
            return null;
        }
        Message.NoticeContent notice = new Message.NoticeContent();
        notice.text = roomInfo.roomNotice;
        // The color is still set, but with start and end both 0 it spans no characters.
        notice.spanColor = "#FFFFFFFF";
        notice.startIndex = 0;
        notice.endIndex = 0;
        return notice;
    }
}
