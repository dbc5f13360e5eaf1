package com.cydetec.zhidao.live.classroom.api;

public class LotteryApiService {

    public Object getLotteryResult(Object p0, Object p1) { return null; }  // RET?
    public Object drawRandomLottery(Object p0, Object p1, String p2) { return null; }  // RET?
    public Object drawOrderLottery(Object p0, Object p1, String p2) { return null; }  // RET?
}
