package com.ke.live.controller.entity;

public class GuideHouseBody {

    public Object houseBizType;  // TYPE?
    public Object bizParams;  // TYPE?
}
