package com.ke.live.controller.video.entity;

public class ReplyInvitationRequestBody {

    public Object roomId;  // TYPE?
    public Object reply;  // TYPE?
}
