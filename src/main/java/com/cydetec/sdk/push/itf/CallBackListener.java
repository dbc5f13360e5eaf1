/*
 * On success the listener receives the typed result; on failure it receives an Exception.
 */
package com.cydetec.sdk.push.itf;

/**
 * Result of a push SDK call.
 */
public interface CallBackListener<T> {
    void onResponse(T t);

    void onError(Exception e);
}
