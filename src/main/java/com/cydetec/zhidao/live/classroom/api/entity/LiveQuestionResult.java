package com.cydetec.zhidao.live.classroom.api.entity;

public class LiveQuestionResult {

    public boolean getQuestionInfoList() { return false; }
}
