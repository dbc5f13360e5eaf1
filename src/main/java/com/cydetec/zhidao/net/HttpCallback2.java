/*
 * A subclass overrides onFailure or onError to handle failures; the default onFailure forwards to
 * onError, whose default does nothing.
 */
package com.cydetec.zhidao.net;

/**
 * The answer of a request sent through {@link HttpRequestHelper}: onSuccess with the parsed body,
 * or onFailure with the reason. A callback may take the failure under either name, onFailure or
 * onError.
 */
public abstract class HttpCallback2<T> {

    public abstract void onSuccess(T result);

    public void onFailure(HttpCode reason) {
        onError(reason);
    }

    public void onError(HttpCode reason) {
    }
}
