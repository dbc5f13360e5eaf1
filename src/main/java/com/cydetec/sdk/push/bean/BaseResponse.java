/*
 * Adds a typed data payload to the inherited errno and error status fields.
 */
package com.cydetec.sdk.push.bean;

public class BaseResponse<T> extends BaseResponseInfo {

    public T data;

}
