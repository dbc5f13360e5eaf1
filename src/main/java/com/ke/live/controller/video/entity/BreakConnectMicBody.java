package com.ke.live.controller.video.entity;

public class BreakConnectMicBody {

    public Object roomId;  // TYPE?
    public Object operateUserId;  // TYPE?
    public Object userIdList;  // TYPE?
}
