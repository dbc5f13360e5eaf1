package com.ke.live.controller.video.entity;

public class DefaultStream {

    public Object defaultState;  // TYPE?
}
