package com.cydetec.zhidao.live.utils;

public class CountDownTimer {

    public void cancel(boolean p0) {}
    public void start() {}

    public void onTick(long millisUntilFinished) {}
    public void onFinish() {}
    public void onCanceled(boolean byTimeOut) {}
}
