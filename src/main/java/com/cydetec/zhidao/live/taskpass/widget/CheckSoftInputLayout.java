package com.cydetec.zhidao.live.taskpass.widget;

public class CheckSoftInputLayout {

    public interface OnResizeListener {
    }
    public Object setOnClickListener(android.view.View.OnClickListener p0) { return null; }  // RET?

    public Object setOnResizeListener(com.cydetec.zhidao.live.taskpass.widget.CheckSoftInputLayout.OnResizeListener p0) { return null; }  // RET?
}
