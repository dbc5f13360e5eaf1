package com.ke.live.framework.core;

public class DigParams {

    public static Object getInstance() { return null; }  // RET?
}
