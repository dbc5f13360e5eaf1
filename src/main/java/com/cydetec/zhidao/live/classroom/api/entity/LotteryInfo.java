package com.cydetec.zhidao.live.classroom.api.entity;

public class LotteryInfo {

    public Object type;  // TYPE?
    public Object status;  // TYPE?
    public void setStatus(int p0) {}
    public Object setUserId(long p0) { return null; }  // RET?
    public Object userId;  // TYPE?
    public Object id;  // TYPE?
    public String prizeName;  // TYPE?
    public Object prizeNumber;  // TYPE?
    public Object duration;  // TYPE?
    public Object userCount;  // TYPE?

    public Object setId(Object p0) { return null; }  // RET?
}
