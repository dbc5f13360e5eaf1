package com.ke.live.video.core.entity;

public class MixStreamRequestBody {

    public Object roomId;  // TYPE?
    public Object userId;  // TYPE?
}
