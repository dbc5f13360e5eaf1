package com.cydetec.zhidao.live.classroom.api.entity;

public class QueryQuestionRequestBody {

    public Object roomId;  // TYPE?
    public Object userId;  // TYPE?
    public Object askEventIdList;  // TYPE?
}
