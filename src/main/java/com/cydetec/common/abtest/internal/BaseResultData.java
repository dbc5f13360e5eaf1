/*
 * Generic response envelope with a status code, a message and a typed payload.
 */
package com.cydetec.common.abtest.internal;

public class BaseResultData<T> {
    public int code;
    public String msg;
    public T data;
}
