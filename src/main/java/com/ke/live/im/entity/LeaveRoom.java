/*
 * The fields mirror EnterRoom, minus the avatar and label.
 */
package com.ke.live.im.entity;

/**
 * A user left the room, and how many are left.
 */
public class LeaveRoom {
    public String userId;
    public String nickname;
    public int onlineCount;
}
