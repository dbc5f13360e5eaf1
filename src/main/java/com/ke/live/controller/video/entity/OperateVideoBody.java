package com.ke.live.controller.video.entity;

public class OperateVideoBody {

    public int roomId;
    public String operator;
    public java.util.List<String> userIds;
    public int switchType;
}
