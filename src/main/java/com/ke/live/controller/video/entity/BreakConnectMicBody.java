package com.ke.live.controller.video.entity;

public class BreakConnectMicBody {

    public int roomId;
    public String operateUserId;
    public java.util.List<Long> userIdList;
}
