package com.cydetec.zhidao.live.classroom.api.entity;

public class BaseQueryQuestionRequestBody {

    public Object roomId;  // TYPE?
    public Object userId;  // TYPE?
}
