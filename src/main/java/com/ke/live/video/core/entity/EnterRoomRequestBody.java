/*
 * Public mutable fields are set by the single constructor. extInfo is a raw Map kept by reference,
 * not copied, so the caller's later changes show here.
 */
package com.ke.live.video.core.entity;

import java.util.Map;

/**
 * Asks to enter a room: the user, the room, the user's role or platform there, and what the room
 * shows of the user (nickname, avatar, label, ...).
 */
public class EnterRoomRequestBody {
    public String userId;
    public int roomId;
    public int userRole;
    public Map extInfo;

    public EnterRoomRequestBody(String userId, int roomId, int userRole, Map extInfo) {
        this.userId = userId;
        this.roomId = roomId;
        this.userRole = userRole;
        this.extInfo = extInfo;
    }
}
