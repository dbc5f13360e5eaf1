package com.ke.live.basic.utils;

public class ContextHolder {

    public static Object getContext() { return null; }  // RET?
}
