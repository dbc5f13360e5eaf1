/*
 * Plain data: a room id and an int reply code.
 */
package com.ke.live.controller.video.entity;

public class ReplyInvitationRequestBody {

    public int roomId;
    public int reply;
}
