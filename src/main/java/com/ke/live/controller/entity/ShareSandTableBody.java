package com.ke.live.controller.entity;

public class ShareSandTableBody {

    public Object operationType;  // TYPE?
    public Object roomId;  // TYPE?
    public Object userId;  // TYPE?
    public Object publishUrl;  // TYPE?
    public Object subscribeUrl;  // TYPE?
}
