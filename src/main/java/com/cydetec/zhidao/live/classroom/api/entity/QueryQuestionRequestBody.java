package com.cydetec.zhidao.live.classroom.api.entity;

public class QueryQuestionRequestBody {

    public String roomId;
    public String userId;
    public java.util.List<Integer> askEventIdList;
}
