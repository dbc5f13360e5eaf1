/*
 * Plain data: a room id, an invited user id and an int operation code.
 */
package com.ke.live.controller.video.entity;

public class InviteMicRequestBody {

    public int roomId;
    public long invitedUserId;
    public int operate;
}
