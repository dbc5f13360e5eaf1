/*
 * Receives the outcome of IMController.sendMessage: the stored message, or an error code and text.
 */
package com.ke.live.controller.im;

import com.ke.live.im.entity.SendMessage;

public interface OnMessageCallBack {

    void onError(int code, String msg);
    void onSuccess(SendMessage msg);
}
