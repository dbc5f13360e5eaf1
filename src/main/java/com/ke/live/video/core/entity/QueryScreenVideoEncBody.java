package com.ke.live.video.core.entity;

public class QueryScreenVideoEncBody {

    public int roomId;
    public int platformType;
}
