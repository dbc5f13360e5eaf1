package com.ke.live.controller.video.entity;

public class SetHomeScreenRequestBody {

    public Object roomId;  // TYPE?
    public Object homeScreenUserId;  // TYPE?
}
