/*
 * Link from the VR page's process to the app's process. VrBaseInProcess sends every bridge request
 * through action and reads the value out of the returned Message, while CallBack lets later
 * messages flow the other way.
 */
package com.cydetec.common.vr.base;

import android.os.Message;

/**
 * What a VR page in its own process asks of the app's process: each action is a message (what:
 * one of VrBase's MESSAGE_KEY_CALL_BACK codes) answered by WebViewServer; with a CallBack the app's
 * process can later push messages (scripts, permission requests) back to the page.
 */
public interface OnHandlerActionListener {

    Message action(Message msg);

    Message actionWithCallBack(Message msg, CallBack callBack);

    /** The page went to the small window: its screen is left, the page stays. */
    void doCloseForSmall();

    void onClose(boolean all);

    interface CallBack {
        void back(Message msg);
    }
}
