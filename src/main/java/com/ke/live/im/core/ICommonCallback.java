/*
 * Generic callback: T is the success payload type, and an error carries an int code and text.
 */
package com.ke.live.im.core;

/**
 * The outcome of one IM call: its result, or an error code and text.
 */
public interface ICommonCallback<T> {
    void onSuccess(T result);

    void onError(int code, String errorMsg);
}
