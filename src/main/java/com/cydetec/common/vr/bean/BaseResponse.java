/*
 * Generic envelope; each request's type parameter decides what data holds.
 */
package com.cydetec.common.vr.bean;

/**
 * Envelope of the VR business server's answers: errno 0 is success.
 */
public class BaseResponse<T> {
    public int errno;
    public String error;
    public T data;
}
