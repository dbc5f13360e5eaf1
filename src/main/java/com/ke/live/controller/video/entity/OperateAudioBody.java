package com.ke.live.controller.video.entity;

public class OperateAudioBody {

    public Object roomId;  // TYPE?
    public Object operator;  // TYPE?
    public Object userIds;  // TYPE?
    public Object switchType;  // TYPE?
}
