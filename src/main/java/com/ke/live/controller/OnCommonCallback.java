/*
 * handleRespose calls one of these per answer; code -1 means no answer came.
 */
package com.ke.live.controller;

/**
 * The outcome of one live call: its result, or an error code and text.
 */
public interface OnCommonCallback<T> {
    void onError(int code, String error);

    void onSuccess(T result);
}
