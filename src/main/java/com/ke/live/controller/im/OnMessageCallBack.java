package com.ke.live.controller.im;

public interface OnMessageCallBack {

    void onError(int code, String msg);
    void onSuccess(com.ke.live.im.entity.SendMessage msg);
}
