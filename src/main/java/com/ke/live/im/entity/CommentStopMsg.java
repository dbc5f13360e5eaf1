package com.ke.live.im.entity;

public class CommentStopMsg {

    public String body;
    public boolean getResult() { return false; }
    public int type;
}
