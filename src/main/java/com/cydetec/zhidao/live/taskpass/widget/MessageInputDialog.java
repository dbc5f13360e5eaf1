package com.cydetec.zhidao.live.taskpass.widget;

public class MessageInputDialog {

    public static class Builder {
    }
    public interface OnSendListener {
    }
    public interface KeyboardListener {
    }

    public Object setOnSendListener(com.cydetec.zhidao.live.taskpass.widget.MessageInputDialog.OnSendListener p0) { return null; }  // RET?
    public Object setKeyboardListener(com.cydetec.zhidao.live.taskpass.widget.MessageInputDialog.KeyboardListener p0) { return null; }  // RET?
}
