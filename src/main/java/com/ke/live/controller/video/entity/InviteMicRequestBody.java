package com.ke.live.controller.video.entity;

public class InviteMicRequestBody {

    public Object roomId;  // TYPE?
    public Object invitedUserId;  // TYPE?
    public Object operate;  // TYPE?
}
