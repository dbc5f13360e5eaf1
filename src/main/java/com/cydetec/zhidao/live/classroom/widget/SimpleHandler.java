package com.cydetec.zhidao.live.classroom.widget;

public class SimpleHandler {

    public int getWidth() { return 0; }
    public boolean isOutCancelable() { return false; }
    public int getGravity() { return 0; }
}
