/*
 * Single-method callback that receives a failure as one string message.
 */
package com.cydetec.common.vr.rtc;

public interface LiveErrorCallback {

    void onError(String msg);
}
