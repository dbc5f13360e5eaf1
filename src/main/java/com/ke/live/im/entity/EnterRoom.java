/*
 * Public fields set from the message. onlineCount is the room total after this entry, and label is
 * an int tag.
 */
package com.ke.live.im.entity;

/**
 * A user entered the room: who, with the name and avatar shown, and how many are in the room now.
 */
public class EnterRoom {
    public String userId;
    public String nickname;
    public String avatar;
    public int label;
    public int onlineCount;
}
