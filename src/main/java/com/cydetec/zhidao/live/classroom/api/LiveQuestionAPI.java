package com.cydetec.zhidao.live.classroom.api;

public class LiveQuestionAPI {

    public Object getQuestionDetailInfo(com.cydetec.zhidao.live.classroom.api.entity.QueryQuestionRequestBody p0) { return null; }  // RET?
    public Object getQuestionDetailInfoByUser(com.cydetec.zhidao.live.classroom.api.entity.BaseQueryQuestionRequestBody p0) { return null; }  // RET?
    public Object submitUserAnswer(com.cydetec.zhidao.live.classroom.api.entity.LiveAnswerRequestBody p0) { return null; }  // RET?
}
