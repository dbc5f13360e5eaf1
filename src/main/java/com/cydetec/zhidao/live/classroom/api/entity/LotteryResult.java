package com.cydetec.zhidao.live.classroom.api.entity;

public class LotteryResult {

    public Object result;  // TYPE?
    public Object prizeName;  // TYPE?
    public Object lotteryId;  // TYPE?
}
