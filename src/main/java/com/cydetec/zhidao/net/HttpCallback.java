package com.cydetec.zhidao.net;

/**
 * The same callback as {@link HttpCallback2}, under its other name.
 */
public abstract class HttpCallback<T> extends HttpCallback2<T> {
}
