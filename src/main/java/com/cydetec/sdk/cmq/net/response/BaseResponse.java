/*
 * Generic server reply: the shared error fields plus a typed data payload.
 */
package com.cydetec.sdk.cmq.net.response;

/**
 * describe 对应返回结果
 */
public class BaseResponse<T> extends BaseResponseInfo {

    public T data;
}
