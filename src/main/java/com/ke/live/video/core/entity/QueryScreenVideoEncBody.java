package com.ke.live.video.core.entity;

public class QueryScreenVideoEncBody {

    public Object roomId;  // TYPE?
    public Object platformType;  // TYPE?
}
