/*
 * Gson fills code, message and data from the JSON keys of the same names, and there are no
 * setters.
 */
package com.cydetec.common.vr.net.api.response;

/**
 * Envelope of the VR SDK server's answers: code 0 is success.
 */
public class BaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
