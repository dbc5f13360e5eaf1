package com.cydetec.zhidao.live.taskpass.widget;

public class GifImageView {

    public void setVisibility(int p0) {}
}
