package com.ke.live.controller.permission;

public class ReportHeartBeat {

    public Object heartBeatTime;  // TYPE?
}
