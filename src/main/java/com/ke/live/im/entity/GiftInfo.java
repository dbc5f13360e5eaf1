/*
 * Plain fields: giftId is a long, and count is how many of that gift were sent together.
 */
package com.ke.live.im.entity;

/**
 * A gift sent in the room: the gift, how many, and who sent it.
 */
public class GiftInfo {
    public long giftId;
    public String giftName;
    public int count;
    public String fromUserId;
}
