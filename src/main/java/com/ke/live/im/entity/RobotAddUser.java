/*
 * Holds the added count and a nickname string, with no methods.
 */
package com.ke.live.im.entity;

/**
 * Users added to the room's count by the anchor.
 */
public class RobotAddUser {
    public int userCount;
    public String nickName;
}
