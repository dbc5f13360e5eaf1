package com.cydetec.zhidao.live.classroom.api.entity;

public class LiveAnswerRequestBody {

    public Object roomId;  // TYPE?
    public Object userId;  // TYPE?
    public Object askEventId;  // TYPE?
    public Object askResult;  // TYPE?
}
