package com.cydetec.zhidao.live.classroom.api.entity;

public class LiveHistoryMessage {

    public boolean getList() { return false; }
    public Object getToken() { return null; }  // RET?
}
