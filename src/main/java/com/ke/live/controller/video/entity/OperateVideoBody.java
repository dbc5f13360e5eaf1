package com.ke.live.controller.video.entity;

public class OperateVideoBody {

    public Object roomId;  // TYPE?
    public Object operator;  // TYPE?
    public Object userIds;  // TYPE?
    public Object switchType;  // TYPE?
}
