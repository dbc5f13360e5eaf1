package com.ke.live.controller.video.entity;

public class OperateAudioBody {

    public int roomId;
    public String operator;
    public java.util.List<String> userIds;
    public int switchType;
}
