/*
 * onStartUp and onCompleted do nothing by default, and onError only logs the code and message.
 * Subclasses write onSuccess and convert; as a Converter, convert turns the raw answer into T.
 */
package com.renrevio.walletsdk.basicnetwork.response;

import com.renrevio.walletsdk.common.utils.BKJFWalletLog;

/**
 * Callback of a request, on the main thread: onStartUp, then onSuccess or onError, and
 * onCompleted; each gets the request's action. The callback also converts the raw answer.
 */
public abstract class BKJFBasicNetWorkCallback<T> implements Converter {

    public void onStartUp(Object action) {
    }

    public abstract void onSuccess(T data, Object action);

    public void onError(Object action, int code, String msg, String data) {
        BKJFWalletLog.e("request failed: " + code + " " + msg);
    }

    public void onCompleted(Object action) {
    }
}
