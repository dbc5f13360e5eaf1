package com.ke.live.im.entity;

public class CommentStopMsg {

    public Object body;  // TYPE?
    public boolean getResult() { return false; }
    public Object type;  // TYPE?
}
