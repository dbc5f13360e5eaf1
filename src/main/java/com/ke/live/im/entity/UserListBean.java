/*
 * Holds one page of RoomUser items plus an int total.
 */
package com.ke.live.im.entity;

import java.util.List;

/**
 * A page of the room's users.
 */
public class UserListBean {
    public List<RoomUser> list;
    public int total;
}
