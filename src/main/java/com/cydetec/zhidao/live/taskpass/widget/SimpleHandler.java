package com.cydetec.zhidao.live.taskpass.widget;

public class SimpleHandler {

    public int getDialogTheme() { return 0; }
    public int getWidth() { return 0; }
    public int getGravity() { return 0; }
    public boolean isCancelable() { return false; }
    public boolean isOutCancelable() { return false; }
    public int getHeight() { return 0; }
}
